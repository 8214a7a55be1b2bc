/*
 * Shows fixed multi-line text, split into lines once at construction and sized from the current
 * font metrics.
 */
package util.awt;

import java.awt.Dimension;
import java.awt.Graphics;

public class TextLabel extends SimpleComponent
{
  protected char[][] lines;
  public TextLabel (String text) { lines = tokenizeText (text); }
  public void paintContent (Graphics g, int x, int y, int w, int h)
  { g.setColor (getBackground ()); g.fillRect (x, y, w, h); 
    g.setColor (getForeground ()); paintText (g, x, y, w, h, lines); }
  public Dimension getContentSize () { return getTextSize (lines, getFontMetrics (getFont ())); }
}
