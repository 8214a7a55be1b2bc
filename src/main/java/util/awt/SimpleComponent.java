/*
 * A base AWT component that turns raw key, mouse and focus events into overridable hooks and
 * paints itself as a border around centred content. A mouse press calls gotPressed, and the
 * release calls action then lostPressed; Enter runs all three at once. Subclasses size themselves
 * through getContentSize and draw through paintBorder and paintContent. The static helpers measure
 * and tokenize text, draw frames, outlines and bevels, derive shade ramps, and compute child-index
 * paths.
 */
package util.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class SimpleComponent extends Component
{
  public SimpleComponent () 
  { enableEvents ( AWTEvent.KEY_EVENT_MASK |
                   AWTEvent.MOUSE_EVENT_MASK |
                   AWTEvent.FOCUS_EVENT_MASK ); }
  protected void processEvent (AWTEvent event) 
  { super.processEvent (event); switch (event.getID ())
  { case KeyEvent.KEY_PRESSED: switch (((KeyEvent) event).getKeyChar ()) 
    { case '\n': gotPressed (); action (); lostPressed (); }
    break;
    case MouseEvent.MOUSE_PRESSED: 
      gotPressed (); 
      break;
    case MouseEvent.MOUSE_RELEASED: 
      action (); lostPressed (); 
      break;
    case MouseEvent.MOUSE_EXITED: 
      lostPressed (); 
      break;
    case FocusEvent.FOCUS_GAINED: 
      gotFocus (); 
      break;
    case FocusEvent.FOCUS_LOST: 
      lostFocus ();
      repaint ();
      break; } }
  protected void action () { }
  protected void gotFocus () { }
  protected void lostFocus () { }
  protected void gotPressed () { }
  protected void lostPressed () { }
  /**
   * Adds 2 pixels on each side, and it changes the Dimension it is given.
   */
  protected Dimension addBorder (Dimension size) { size.width += 4; size.height += 4; return size; }
  public Dimension getContentSize () { return getSize (); }
  public Dimension getMinimumSize () { return getContentSize (); }
  public Dimension getPreferredSize () { return addBorder (getContentSize ()); }
  /**
   * Overridden to skip the default background clear, since the border and content painting fill
   * the whole area.
   */
  public final void update (final Graphics g) { paint (g); }
  public final void paint (Graphics g) 
  { Dimension s = getSize (), c = getContentSize (); int x = (s.width - c.width) / 2, y = (s.height - c.height) / 2;
    paintBorder (g, 0, 0, s.width, s.height, x, y, c.width, c.height); 
    paintContent (g, x, y, c.width, c.height); }
  protected void paintBorder (final Graphics g, final int x, final int y, final int w, final int h, final int xCont, final int yCont, final int wCont, final int hCont) 
  { g.setColor (getBackground ()); paintFrame (g, x, y, w, h, xCont, yCont, wCont, hCont); }
  protected void paintContent (final Graphics g, final int x, final int y, final int w, final int h)
  { g.setColor (getBackground ()); g.fillRect (x, y, w, h); }

  public final static Dimension getImageSize (final Image image)
  { return new Dimension (image.getWidth (null), image.getHeight (null)); }
  public final static Dimension getAnimationSize (final Image images[])
  { return getImageSize (images[0]); }
  public final static Dimension getTextSize (final char lines[][], final FontMetrics metrics)
  { int wid=0, hei=0, hline=metrics.getHeight ();
    for (int i=0; i < lines.length; i++)
    { wid = Math.max (wid, metrics.charsWidth (lines[i], 0, lines[i].length)); hei += hline; }
    return new Dimension (wid, hei); }

  /**
   * StringTokenizer drops empty tokens, so blank lines vanish: "a\n\nb" gives two lines.
   */
  public final static char[][] tokenizeText (final String text)
  { StringTokenizer tok=new StringTokenizer (text, "\r\n"); Vector _list=new Vector ();
    while (tok.hasMoreTokens ()) _list.addElement (tok.nextToken ().toCharArray ());
    char[][] text0=new char[_list.size ()][];
    for (int i=0; i < _list.size (); i++) text0[i] = (char[]) _list.elementAt (i);
    return text0; }
  /**
   * Fills the four bands around the content box (top, left, right, bottom), leaving the content
   * itself untouched.
   */
  public final static void paintFrame (final Graphics g, final int x, final int y, final int w, final int h, final int xCont, final int yCont, final int wCont, final int hCont) 
  { g.fillRect (x, y, w, yCont); g.fillRect (x, yCont, xCont - x, hCont);
    g.fillRect (xCont + wCont, yCont, x + w - xCont - wCont, hCont);
    g.fillRect (x, yCont + hCont, w, y + h - yCont - hCont); } 
  /**
   * color1 is drawn last, so the top-left corners take it over color2.
   */
  public final static void paintRect3D (final Graphics g, final int x, final int y, final int w, final int h, final Color color1, final Color color2) 
  { g.setColor (color2); g.fillRect (x + w - 1, y, 1, h); g.fillRect (x, y + h - 1, w, 1); 
    g.setColor (color1); g.fillRect (x, y, w, 1); g.fillRect (x, y, 1, h); }
  public final static void paintRect (final Graphics g, final int x, final int y, final int w, final int h) 
  { g.fillRect (x, y, w, 1); g.fillRect (x, y+1, 1, h-2); g.fillRect (x + w - 1, y+1, 1, h-2);
    g.fillRect (x, y + h - 1, w, 1); }
  public final static void paintText (final Graphics g, final int x, final int y, final int w, final int h, final char[][] lines)
  { FontMetrics metrics = g.getFontMetrics (); int hline = metrics.getHeight ();
    // Lines start at the font ascent below y and advance by the font height.
    int xi = x + metrics.getLeading (), yi = y + metrics.getAscent ();
    for (int i=0; i < lines.length; i++, yi += hline) g.drawChars (lines[i], 0, lines[i].length, xi, yi); }

  /**
   * Records the child index at each level while climbing, then reverses them so the path reads
   * from the outer container down. It stops at parent or at the top of the tree, and the depth is
   * limited by the 1000-entry buffer.
   */
  public static int[] getPath (Container parent, Component component)
  { int[] buffer=new int[1000]; int len=0;
    while ((component != parent) && (component.getParent () != null)) 
    { Container parent0 = component.getParent ();
      for (int i=0; i < parent0.getComponentCount (); i++)
        if (parent0.getComponent (i) == component) buffer[len++] = i; 
      component = parent0; }
    int[] buffer0 = new int[len]; for (int i=0; i < len; i++) buffer0[i] = buffer[len-i-1]; return buffer0; }

  /**
   * Returns 2*level+1 shades with the base colour in the middle, e.g. for level 2 [darker²,
   * darker, base, brighter, brighter²]. A null base becomes light gray.
   */
  public static Color[] deriveColor (Color color0, int level)
  { if (color0 == null) color0 = Color.lightGray;
    Color[] col = new Color[level*2+1]; col[level] = color0;
    for (int i=0; i < level; i++) { col[level-i-1] = col[level-i].darker (); col[level+i+1] = col[level+i].brighter (); }
    return col; }
}
