/*
 * A focusable push button drawn as a 1-pixel outline, a bevel that flips when pressed, and a
 * filler frame around the text. Its five-shade colour ramp also drives the content background.
 */
package util.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class TextButton extends TextLabel
{
  protected boolean focus, pressed;
  /**
   * If no background is set yet, deriveColor falls back to light gray.
   */
  protected Color color[] = deriveColor (super.getBackground (), 2);
  public TextButton (String text) { super (text); }
  /**
   * Preferred size ends up 8 pixels larger than the text, since the inherited getPreferredSize
   * already adds 4. Minimum size ends up 4 pixels larger.
   */
  public Dimension getMinimumSize () { return addBorder (super.getMinimumSize ()); }
  public Dimension getPreferredSize () { return addBorder (super.getPreferredSize ()); }
  public boolean isFocusTraversable () { return true; }
  protected void paintBorder (Graphics g, int x, int y, int w, int h, int xCont, int yCont, int wCont, int hCont)
  { g.setColor (focus ? getForeground () : color[2]); paintRect (g, x, y, w, h);
    paintRect3D (g, x + 1, y + 1, w - 2, h - 2, pressed ? color[0] : color[4], pressed ? color[4] : color[0]);
    g.setColor (pressed ? color[1] : color[2]); paintFrame (g, x + 2, y + 2, w - 4, h - 4, xCont, yCont, wCont, hCont); }
  protected void gotFocus () { focus = true; repaint (); }
  protected void lostFocus () { focus = false; repaint (); }
  /**
   * Pressing with the mouse also takes focus, so the outline switches to the foreground colour.
   */
  protected void gotPressed () { pressed = true; requestFocus (); repaint (); }
  protected void lostPressed () { pressed = false; repaint (); }
  public void setBackground (Color background) { super.setBackground (background); color = deriveColor (background, 2); }
  /**
   * Inherited paintContent reads this, so the text background darkens one shade while pressed.
   */
  public Color getBackground () { return pressed ? color[1] : color[2]; }
}
