/*
 * Paints a component in a highlight color while it has focus. When focus is lost, it restores the
 * background saved when focus was gained.
 */
package util.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class ColoredFocus implements FocusListener {

  Color highlight;
  Color bg;

  public ColoredFocus(Color highlight) {
    this.highlight = highlight;
    bg = null;
  }

  public void focusGained(FocusEvent e) {
    Component c = e.getComponent();

    // The background read at this moment is what focusLost puts back.
    bg = c.getBackground();
    c.setBackground(highlight);
    c.repaint();
  }

  public void focusLost(FocusEvent e) {
    Component c = e.getComponent();
    c.setBackground(bg);
    c.repaint();
  }
}
