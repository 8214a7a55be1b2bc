package game.awt;

import game.base.Active;
import game.base.IntItem;
import game.sound.Audible;
import game.sound.AudioClipPlayer;

import java.awt.Canvas;
import java.awt.Graphics;

import util.ArrayList;
import util.Collections;
import util.Comparator;

/**
 * The ViewItem displays a visual field. It collects the visible objects that
 * intersect the display area and displays them by invoking methods on the
 * visible object, providing a Graphics object to the call. On each move it
 * also plays the audible objects it intersects.
 */
public class ViewItem extends IntItem implements Active, ViewCanvas.Painter {
  // we cache the list of visible objects in the display for sorting.
  ArrayList visuals = null;
  // the player for the sounds
  AudioClipPlayer audio = null;
  // the canvas we display on.
  ViewCanvas canvas = null;

  /**
   * sort by display order.
   */
  Comparator displayComparator = new Comparator() {
    // Ascending display order: lower values are painted first and so end up underneath.
    public int compare(Object lhs, Object rhs) {
      long leftOrder = ((Visible) lhs).displayOrder();
      long rightOrder = ((Visible) rhs).displayOrder();
      if (leftOrder > rightOrder) return 1;
      if (leftOrder < rightOrder) return -1;
      return 0;
    }
  };

  public ViewItem() {
    super(0, 0, 0, 0, 0, 0);
    visuals = new ArrayList();
  }

  /** attach the canvas to the display. This disables previous canvases */
  public void setViewCanvas(ViewCanvas canvas) {
    // Detaches the old canvas so that it stops calling back into this item.
    if (this.canvas != null) this.canvas.setPainter(null);
    this.canvas = canvas;
    this.canvas.setPainter(this);
  }

  /** position in the execution order */
  public long executionOrder() {
    // This execution order decides where the display runs relative to other items in the world's
    // move cycle.
    return 0x10000000L;
  }

  /** fully repaint the screen */
  public void repaint() {
    canvas.repaint();
  }

  /** repaint the area for the visible */
  public void repaint(Visible v) {
    canvas.updateRect(v.getMinX(), v.getMinY(), v.getMaxX(), v.getMaxY(), false);
  }

  /** repaint a rectangle */
  public void repaint(int x0, int y0, int x1, int y1) {
    canvas.updateRect(x0, y0, x1, y1, false);
  }

  /** update the canvas, using vx, vy as upper left corner of the screen. */
  public void updateDisplay(int vx, int vy) {
    setPosition(vx, vy, 0);
    // The depth of 200 along with z0=0 sets the z range that counts as visible.
    setSize(canvas.getBounds().width, canvas.getBounds().height, 200);
    // collect the visuals intersecting the view enlarged by 32 pixels
    visuals.clear();
    visuals.addAll(getIntersecting(x0 - 32, y0 - 32, z0 - 32, x1 + 32, y1 + 32, z1 + 32,
        Visible.class));
    // redraw the visuals that are animated
    for (int i = 0; i < visuals.size(); i++) {
      Visible v = (Visible) visuals.get(i);
      // Passing true carries the area into the next frame as well, so an animated visual is
      // redrawn every frame.
      if (v.isAnimated()) canvas.updateRect(v.getMinX(), v.getMinY(), v.getMaxX(), v.getMaxY(),
          true);
    }
    // but only if there is no lag
    if (!world.hasLag()) {
      // sort all items before we render the screen
      Collections.sort(visuals, displayComparator);
      // draw the screen
      canvas.scrollTo(x0, y0);
      canvas.paintFrame();
    }
  }

  /** set the audio player. Use null to disable. */
  public void setAudioPlayer(AudioClipPlayer player) {
    this.audio = player;
  }

  /** update all changed sound events. */
  public void updateSounds() {
    // check for disabled audio
    if (audio == null) return;
    // Each intersecting Audible queues its sound, and playSounds() then plays the batch once per
    // move.
    ArrayList sounds = getIntersecting(Audible.class);
    for (int i = 0; i < sounds.size(); i++) {
      ((Audible) sounds.get(i)).play(audio);
    }
    audio.playSounds();
  }

  /** update the display and sounds. */
  public void move() {
    // The view is always placed at 0, 0; this item never scrolls.
    updateDisplay(0, 0);
    updateSounds();
  }

  /** return the AWT Canvas for setting up the frame for this game, etc. */
  public Canvas getCanvas() {
    return canvas;
  }

  /*-******************************************************************/
  /*                        ViewCanvas.Painter                        */
  /*                         implementation                         */
  /*-******************************************************************/

  /**
   * Paint just the intersecting visuals
   */
  public void paint(Graphics g, int x, int y, int wx, int wy) {
    // A degenerate area would make the inclusive bounds below invert.
    if (wx <= 0 || wy <= 0) return;
    for (int i = 0; i < visuals.size(); i++) {
      Visible v = (Visible) visuals.get(i);
      // Visuals are painted in the sorted order from updateDisplay(), so this relies on that
      // method having run first.
      if (v.isIntersecting(x, y, x + wx - 1, y + wy - 1)) v.paint(g);
    }
  }
}
