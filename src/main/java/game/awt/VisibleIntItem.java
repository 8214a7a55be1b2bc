package game.awt;

import game.base.IntItem;

import java.awt.Graphics;

import util.ArrayList;

/**
 * A skeleton implementation of Visible with IntItem functionality. Its sizes
 * behave just like the sizes of a simple IntItem.
 */
public class VisibleIntItem extends IntItem implements Visible {
  /** define some standard appearance for a visible intItem. This appearance
   * is <b>not</b> intended for a final class, but just to have some
   * default.
   */
  public void paint(Graphics g) {
    // Draws a box offset by z0 and another offset by z1, joined at the corners, as a pseudo-3D
    // wire frame.
    g.drawRect(x0-z0, y0-z0, x1-x0, y1-y0);
    g.drawRect(x0-z1, y0-z1, x1-x0, y1-y0);
    g.drawLine(x0-z0, y0-z0, x0-z1, y0-z1);
    g.drawLine(x0-z0, y1-z0, x0-z1, y1-z1);
    g.drawLine(x1-z0, y0-z0, x1-z1, y0-z1);
    g.drawLine(x1-z0, y1-z0, x1-z1, y1-z1);
  }

  /**
   * The lower-case arguments are the minimum corner and the upper-case ones the maximum; bounds
   * are inclusive.
   */
  public boolean isIntersecting(int x, int y, int X, int Y) {
    if (X < getMinX() || Y < getMinY()) return false;
    if (x > getMaxX() || y > getMaxY()) return false;
    return true;
  }

  public long displayOrder() {
    return 0L;
  }

  public boolean isAnimated() {
    return false;
  }

  public int getMinX() {
    return x0;
  }

  public int getMinY() {
    return y0;
  }

  public int getMaxX() {
    return x1;
  }

  public int getMaxY() {
    return y1;
  }

  /** shortcut for must-repaint behaviour when adding to the world */
  public void show() {
    if (!isAnimated()) repaint();
  }

  /** shortcut for must-repaint behaviour when removing from the world */
  public void hide() {
    if (!isAnimated()) repaint();
  }

  /**
   * repaint the view item intersecting with this one.
   */
  public void repaint() {
    // Only views whose extent overlaps this item receive the repaint request.
    ArrayList views = getIntersecting(ViewItem.class);
    for (int i = 0; i < views.size(); i++) ((ViewItem) views.get(i)).repaint(this);
  }

  public VisibleIntItem() {
  }

  public VisibleIntItem(int x0, int y0, int z0, int x1, int y1, int z1) {
    super(x0, y0, z0, x1, y1, z1);
  }
}
