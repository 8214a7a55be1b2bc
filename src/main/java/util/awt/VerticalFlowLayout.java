package util.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children from top to bottom at their preferred
 * sizes, each centred across the container's width inside its insets.
 */
public class VerticalFlowLayout implements LayoutManager {

  /**
   * Children are read from the container on every call, so nothing is kept per component.
   */
  public void addLayoutComponent(String name, Component comp) { }

  public void removeLayoutComponent(Component comp) { }

  /**
   * The widest child by the sum of the heights, plus the insets.
   */
  public Dimension preferredLayoutSize(Container parent) {
    Dimension dim = new Dimension();
    for(int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if(c.isVisible()) {
        Dimension s = c.getPreferredSize();
        dim.width = Math.max(s.width, dim.width);
        dim.height += s.height;
      }
    }
    Insets insets = parent.getInsets();
    dim.width += insets.left + insets.right;
    dim.height += insets.top + insets.bottom;
    return dim;
  }

  public Dimension minimumLayoutSize(Container parent) {
    // Minimum equals preferred, so children are never shrunk.
    return preferredLayoutSize(parent);
  }

  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int width = parent.getSize().width - insets.left - insets.right;
    int y = insets.top;
    for(int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      if(c.isVisible()) {
        Dimension s = c.getPreferredSize();
        // A child wider than the inner width gets a negative offset and sticks out on both sides:
        // width 100 and child 140 give x = left - 20.
        c.setBounds(insets.left + (width - s.width) / 2, y, s.width, s.height);
        // Height is not limited; later children may land below the container's bottom.
        y += s.height;
      }
    }
  }
}
