/*
 * A blank component of fixed content size, filled with one colour.
 */
package util.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class SpaceLabel extends SimpleComponent
{
  protected Dimension size;
  protected Color color;
  public SpaceLabel (Dimension size, Color color) { this.size = size; this.color = color; }
  /**
   * Returns a copy, because addBorder in getPreferredSize modifies the Dimension it is given.
   */
  public Dimension getContentSize () { return new Dimension (size); }
  public void paintContent (Graphics g, int x, int y, int w, int h)
  { g.setColor (color); g.fillRect (x, y, w, h); }
}
