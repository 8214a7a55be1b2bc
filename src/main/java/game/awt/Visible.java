package game.awt;

import java.awt.Graphics;

/**
 * <b>Visible</b> is used by <b>ViewItem</b> to display
 * the visual elements of a world view.
 */
public interface Visible {
  /** if two visuals intersect, which one should be displayed first? */
  long displayOrder();

  /** paint the visual in the given Graphics nothing else. */
  void paint(Graphics g);

  /**
   * if true, the visual is repainted on every frame.
   */
  boolean isAnimated();

  /** do coordinates intersect the visible? */
  boolean isIntersecting(int x0, int y0, int x1, int y1);

  /** get the minimum x value for the intersection */
  int getMinX();
  /** get the minimum y value for the intersection */
  int getMinY();

  /** get the maximum x value for the intersection */
  int getMaxX();
  /** get the maximum y value for the intersection */
  int getMaxY();
}
