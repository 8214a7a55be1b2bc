package util.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A Choice which has a scrollbar for selecting one of many panels
 * displayed in a single cardpanel.
 */
public class ChoicePanel extends Panel 
  implements FocusListener, KeyListener, AdjustmentListener, MouseListener 
{
  /**
   * The scrollbar is always the last child; panels sit at 0..count-2.
   */
  Scrollbar scrollbar;  

  boolean gotfocus;
  
  int selection = 0;

  /**
   * ctor
   */
  public ChoicePanel() {
    scrollbar = new Scrollbar(Scrollbar.VERTICAL);
    setLayout(null);
    add(scrollbar);             // addImpl registers its key, focus and mouse listeners

    addFocusListener(this);     // Get focus
    addKeyListener(this);       // Move focus
    scrollbar.addAdjustmentListener(this);  // Set Focus

    scrollbar.setVisible(false); // Only show scrollbar while we have focus
  }

  /**
   * Get minimum size for choicepanel
   */
  public Dimension getMinimumSize() {
    Dimension dim = new Dimension();
    // The panels sit at 0..count-2; the scrollbar is added on its own below.
    for(int i = 0; i < getComponentCount() - 1; i++) {
      Dimension s = getComponent(i).getMinimumSize();
      dim.width = Math.max(s.width, dim.width);
      dim.height = Math.max(s.height, dim.height);
    }
    dim.width += scrollbar.getMinimumSize().width;
    return dim;
  }

  /**
   * Get preferred size for choicepanel
   */
  public Dimension getPreferredSize() {
    Dimension dim = new Dimension();
    for(int i = 0; i < getComponentCount() - 1; i++) {
      Dimension s = getComponent(i).getPreferredSize();
      dim.width = Math.max(s.width, dim.width);
      dim.height = Math.max(s.height, dim.height);
    }
    dim.width += scrollbar.getPreferredSize().width;
    return dim;
  }

  /**
   * Layout of all subcomponents
   */
  public void doLayout() {
    Component sb = scrollbar;
    Dimension sbsize = sb.getMinimumSize(), size = getSize();
    sb.setBounds(size.width - sbsize.width, 0, sbsize.width, size.height);

    // Every panel gets the same bounds; only the selected one is visible.
    for(int i = 0; i < getComponentCount() - 1; i++) {
      getComponent(i).setBounds(0, 0, size.width - sbsize.width, size.height);
    }
  }

  /**
   * What is the currently displayed component number
   */
  public int getSelection() { return selection; }

  /**
   * Set the currently displayed component number
   */
  public void setSelection(int i) {
    // Wraps, so paging past either end goes around.
    i = wrap(i, getComponentCount() - 1);
    if(selection == i) return;

    // Reads the old selection's component before selection changes.
    getComponent(selection).setVisible(false);
    getComponent(i).setVisible(true);
    getComponent(i).requestFocus();

    selection = i;
    scrollbar.setValue(selection);
  }

  /**
   * Inserted before the scrollbar so it stays last; the new panel becomes selected.
   */
  protected void addImpl(Component c, Object o, int index) {
    c.addKeyListener(this);
    c.addFocusListener(this);
    c.addMouseListener(this);
    if(!c.isFocusTraversable()) {
      // Panels that cannot take focus get a red background while focused.
      c.addFocusListener(new ColoredFocus(Color.red));
    }
    // New components always go just before the scrollbar
    super.addImpl(c, o, getComponentCount() - 1);
    scrollbar.setValues(0, 1, 0, getComponentCount() - 1);
    setSelection(getComponentCount() - 2);
    validate();
  }

  /**
   * Maps v into 0..max-1, also below 0: wrap(-1, 3) is 2 and wrap(-3, 3) is 0.
   */
  protected static int wrap(int v, int max) {
    return (max <= 0) ? 0 : ((v >= 0) ? (v % max) : ((v % max) + max) % max);
  }

  ///
  /// FocusListener
  ///

  public boolean isFocusTraversable() { return true; }

  public void focusGained(FocusEvent e) {
    gotfocus = true;
    scrollbar.setVisible(true);
  }

  public void focusLost(FocusEvent e) {
    gotfocus = false;
    scrollbar.setVisible(false);
  }

  ///
  /// AdjustmentListener
  ///

  public void adjustmentValueChanged(AdjustmentEvent e) {
    setSelection(e.getValue());
  }

  ///
  /// KeyListener
  ///

  public void keyTyped(KeyEvent e) { ; }

  public void keyPressed(KeyEvent e) {
    switch(e.getKeyCode()) {
    case KeyEvent.VK_PAGE_UP:
      setSelection(getSelection() - 1);
      break;
    case KeyEvent.VK_PAGE_DOWN:
      setSelection(getSelection() + 1);
      break;
    }
  }

  public void keyReleased(KeyEvent e) { }

  ///
  /// MouseListener
  ///

  public void mouseClicked(MouseEvent e) { }

  public void mouseEntered(MouseEvent e) { }

  public void mouseExited(MouseEvent e) { }

  /**
   * Clicking any child hands focus to the shown panel.
   */
  public void mousePressed(MouseEvent e) {
    getComponent(selection).requestFocus();
  }

  public void mouseReleased(MouseEvent e) { }
}
