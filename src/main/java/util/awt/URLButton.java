/*
 * A focusable link-style label that underlines each text line at its baseline. It switches to bold
 * while pressed and to a brighter blue while focused. The font and foreground are controlled here
 * and not by the inherited AWT properties.
 */
package util.awt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class URLButton extends TextLabel
{
  protected Font standardfont, highlightfont;
  protected Color standardcolor = Color.blue.darker (), highlightcolor = Color.blue.brighter ();
  protected boolean focus, pressed;
  public URLButton (String text) { super (text); }
  public boolean isFocusTraversable () { return true; }
  public void paintContent (Graphics g, int x, int y, int w, int h)
  { super.paintContent (g, x, y, w, h);
    FontMetrics metrics=g.getFontMetrics (); int hline=metrics.getHeight ();
    int xi = x + metrics.getLeading (), yi = y + metrics.getAscent ();
    // Each underline runs the measured width of its line, using the same leading and ascent
    // offsets as paintText.
    for (int i=0; i < lines.length; i++, yi += hline) 
    g.drawLine (xi, yi, xi + metrics.charsWidth (lines[i], 0, lines[i].length), yi); }
  protected void gotFocus () { focus = true; repaint (); }
  protected void lostFocus () { focus = false; repaint (); }
  protected void gotPressed () { pressed = true; requestFocus (); repaint (); }
  protected void lostPressed () { pressed = false; repaint (); }
  /**
   * Stores plain and bold variants rather than passing the font on; a null font becomes 12-point
   * plain Monospaced.
   */
  public void setFont (Font font)
  { if (font == null) font = new Font ("Monospaced", Font.PLAIN, 12);
    standardfont = new Font (font.getName (), Font.PLAIN, font.getSize ());
    highlightfont = new Font (font.getName (), Font.BOLD, font.getSize ()); }
  /**
   * TextLabel sizes its content from this font, so the content size is measured in bold while
   * pressed.
   */
  public Font getFont () { return pressed ? highlightfont : standardfont; }
  /**
   * Ignored, so the colours come only from getForeground.
   */
  public void setForeground (Color foreground) { }
  public Color getForeground () { return focus ? highlightcolor : standardcolor; }
}
