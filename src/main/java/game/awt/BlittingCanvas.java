package game.awt;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This is an improved implementation of ViewCanvas that uses blitting
 * (copyArea) to scroll around the world.
 */
public class BlittingCanvas extends ViewCanvas {
  // sector arguments (for blitting)
  protected int dx, dy;

  public BlittingCanvas(Color background) {
    super(background);
  }

  /**
   * Only records the scroll offset; the copy and the vx, vy update happen in paintFrame().
   */
  public synchronized void scrollTo(int newx, int newy) {
    dx = newx - vx;
    dy = newy - vy;
  }

  /**
   * add the four half-open sectors to the update sets. If a rectangle is open
   * on the right it ends at x-1.
   */
  protected synchronized void updateSector(int x0, int y0, int x1, int y1, int x2, int y2, int x3,
      int y3) {
    updateRect(x0, y0, x3 - 1, y1 - 1, false);
    updateRect(x0, y1, x1 - 1, y2 - 1, false);
    updateRect(x2, y1, x3 - 1, y2 - 1, false);
    updateRect(x0, y2, x3 - 1, y3 - 1, false);
  }

  /**
   * Use this blitting implementation in updateRects
   */
  public final synchronized void updateRects(Graphics screen) {
    if (painter == null) return;
    // draw the updated rectangles
    Graphics offscreen = getOffGraphics();
    // Both contexts are shifted so that rectangles in world coordinates land on the canvas; the
    // buffer is then blitted at vx, vy so its origin matches.
    screen.translate(-vx, -vy);
    offscreen.translate(-vx, -vy);
    for (int i = 0; i < rects.size(); i++) {
      int x = rects.x0(i);
      int y = rects.y0(i);
      int wx = rects.x1(i) - rects.x0(i) + 1;
      int wy = rects.y1(i) - rects.y0(i) + 1;
      offscreen.setClip(x, y, wx, wy);
      // Clears only when the canvas was built with a background colour.
      if (background) offscreen.clearRect(x, y, wx, wy);
      painter.paint(offscreen, x, y, wx, wy);
    }
    offscreen.dispose();
    // copy the updated rectangles to the screen
    for (int i = 0; i < rects.size(); i++) {
      // Only the updated rectangles are copied from the buffer, which avoids redrawing the whole
      // screen.
      screen.setClip(rects.x0(i), rects.y0(i), rects.x1(i) - rects.x0(i) + 1, rects.y1(i)
          - rects.y0(i) + 1);
      screen.drawImage(this.screen, vx, vy, null);
    }
  }

  /**
   * Blit and update over the entire screen.
   */
  public synchronized void paintFrame() {
    Graphics graphics = getGraphics();
    // compute rectangles with newly uncovered pixels.
    rects.intersectAll(vx, vy, vx + wx - 1, vy + wy - 1);
    rects.join();
    // copy screen if it scrolled
    if (dx != 0 || dy != 0) {
      // The existing pixels are shifted opposite to the scroll. Example: with dx=10 the image
      // moves 10 pixels left and a 10-pixel strip on the right becomes exposed.
      graphics.copyArea(0, 0, wx, wy, -dx, -dy);
      // Makes the copy finish before the exposed strips are painted over it.
      getToolkit().sync();
      updateSector(vx + dx, vy + dy, vx, vy, vx + wx, vy + wy, vx + wx + dx, vy + wy + dy);
      vx += dx;
      vy += dy;
      dx = 0;
      dy = 0;
    }
    // draw new areas
    updateRects(graphics);
    // free graphics context (required)
    graphics.dispose();
    // remove old list and add complete list
    rects.clear();
    rects.addAll(nextrects);
    nextrects.clear();
  }
}
