package game.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import util.awt.RectList;

/**
 * This class converts the awt-Update-Display model to a model where the program
 * (a game, simulator, etc.) freely runs the display update cycle. This has the
 * advantage of avoiding flicker and enabling scrolling and partial updates.
 * <p>
 * It keeps three separate rectangle lists, one for the current frame, one for
 * the next frame, and one more for subclasses.
 * <p>
 * Subclasses implement scrolling and the painting of frames.
 */
public abstract class ViewCanvas extends Canvas {
  /**
   * The Painter interface is used by the ViewItem to paint with a
   * ViewCanvas. The paint method should paint the items that are
   * in the specified rectangle.
   */
  public interface Painter {
    public void paint(Graphics g, int x, int y, int wx, int wy);
  }

  // the current view window
  protected int vx, vy, wx, wy;

  // does the canvas automatically clear updated views?
  protected boolean background = false;

  // the current painter
  protected Painter painter = null;

  // the offscreen double-buffered area
  protected Image screen = null;

  // Rectangles for updates. rects is the list we display while
  // nextrects is filled for the following frame.
  protected RectList rects, nextrects, actrects;

  public ViewCanvas(Color background) {
    super();
    this.rects = new RectList();
    this.nextrects = new RectList();
    this.actrects = new RectList();
    this.screen = null;
    this.painter = null;
    // A null colour means the canvas never clears; the painter must cover every pixel itself.
    if (background != null) {
      this.background = true;
      setBackground(background);
    }
  }

  public boolean isFocusTransferable() {
    return true;
  }

  public Dimension getPreferredSize() {
    return new Dimension(800, 600);
  }

  public Dimension getMinimumSize() {
    return new Dimension(400, 300);
  }

  /**
   * set the painter to use for painting.
   */
  public void setPainter(Painter painter) {
    this.painter = painter;
  }

  /**
   * obtain the current width for ViewItems
   */
  public int getWidth() {
    return wx;
  }

  /**
   * obtain the current height for ViewItems
   */
  public int getHeight() {
    return wy;
  }

  /**
   * add a rectangle to the update sets.
   *
   * @param x0
   *          left
   * @param y0
   *          top
   * @param x1
   *          right
   * @param y1
   *          bottom
   * @param foreground
   *          also update the next frame.
   */
  public void updateRect(int x0, int y0, int x1, int y1, boolean foreground) {
    // Empty rectangles are ignored so that the lists hold only valid areas.
    if (x1 < x0 || y1 < y0) return;
    rects.merge(x0, y0, x1, y1);
    if (foreground) nextrects.merge(x0, y0, x1, y1);
  }

  /**
   * this is called by the canvas when it needs an update. The method is
   * synchronized so that no updates interfere in the drawing. Note that we do
   * not paint the entire canvas.
   */
  public synchronized final void update(Graphics g) {
    paint(g);
  }

  /**
   * this is called by the canvas to update the screen. The clipped area, or the
   * whole view if there is no clip, is queued for the next frame.
   *
   * @param screen
   *          to paint.
   */
  public synchronized final void paint(Graphics screen) {
    // AWT clip coordinates are relative to the canvas, so vx, vy is added to convert them to world
    // coordinates.
    Rectangle r = screen.getClipBounds();
    if (r != null) {
      updateRect(vx + r.x, vy + r.y, vx + r.x + r.width - 1, vy + r.y + r.height - 1, false);
    } else {
      updateRect(vx, vy, vx + wx - 1, vy + wy - 1, false);
    }
  }

  /**
   * scroll the view to the given coordinates.
   */
  public abstract void scrollTo(int vx, int vy);

  /**
   * send the queued rectangles to the screen.
   */
  public abstract void paintFrame();

  /**
   * Queue the entire view for repainting regardless of what changed.
   */
  protected synchronized void repaintAll() {
    updateRect(vx, vy, vx + wx - 1, vy + wy - 1, false);
  }

  /**
   * get the Graphics for the offscreen painting buffer, and (re-)create the
   * buffer if the size of the canvas changed. The buffer is at least 1x1 pixels
   * large.
   *
   * @return a Graphics to paint on the offscreen buffer.
   */
  protected synchronized Graphics getOffGraphics() {
    Dimension size = this.getSize();
    if (screen == null || size.width != this.wx || size.height != this.wy) {
      wx = size.width;
      wy = size.height;
      // createImage cannot make a zero-size image, so a minimised canvas still gets a 1x1 buffer.
      screen = createImage(Math.max(wx, 1), Math.max(wy, 1));
      // A new buffer holds no content, so the whole view must be redrawn.
      repaintAll();
    }
    return screen.getGraphics();
  }
}
