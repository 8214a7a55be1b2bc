/*
 * Builds a menu from nested data: flatten turns each entry into a component and recurses into
 * Object[] arrays, taking each array's container from getContainer by depth. Every built component
 * gets the current font and colours plus the shared focus listener, and a focus-traversable one is
 * noted for requestFocus. setSelection and getSelection reach ChoicePanels by child indexes, and
 * paint draws a 3D frame in the shades setBackground derives.
 */
package util.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
  * A MenuPanel built from rather simple datastructures.
  * null | Component | String | Image | Image[] | Dimension - strings create
  *   labels, a dimension or null stands for an empty space.
  *   Arrays (Object[]) create nested containers; inside them a LayoutManager,
  *   a Font or a Color changes the settings for the following entries.
  *   On the third level the containers are ChoicePanels.
  */
public class MenuPanel extends Panel{
    /**
     * Shades 0 and 4 of deriveColor(background, 2), set in setBackground and used by paint.
     */
    protected Color darkshadow;
    protected Color brighthighlight;
    protected Component firstfocus;
    /**
     * Added by flatten to every component it builds, so focus gained anywhere in the tree reaches
     * childGotFocus.
     */
    protected FocusAdapter fa = new FocusAdapter(){
        public void focusGained(FocusEvent fe){
            childGotFocus(fe.getComponent());
        }
    };

    public MenuPanel(Object data, Font font, Color background,
                     Color foreground){
        super();
        flatten( data, 0, font, background, foreground);
    }

    public MenuPanel(Object data, Font font){
        super();
        flatten( data, 0, font, getForeground(), getBackground());
    }

    public MenuPanel(Object data){
        super();
        flatten( data, 0, getFont(), getForeground(),
                                getBackground());
     }

    public void paint(Graphics g){
        Dimension d = getSize();
        SimpleComponent.paintRect3D(g, 0, 0, d.width, d.height,
                                    brighthighlight, darkshadow);
        super.paint(g);
    }

    /**
     * parent indexes a direct child of this panel and child an entry in it, which must be a
     * ChoicePanel; a bad index or a wrong type is rethrown as ArrayIndexOutOfBoundsException
     * naming the path, e.g. 1.2.0.
     */
    public void setSelection(int parent, int child, int choice ){
        try{
            ((ChoicePanel)((Container)getComponent(parent)).getComponent(child)).setSelection(choice);
        }catch(Exception e){
            throw new ArrayIndexOutOfBoundsException("Path "+parent+"."+child+"."+choice+":"+e.getMessage());
        }

    }

    public int getSelection(int parent, int child){
        try{
            return ((ChoicePanel)((Container)getComponent(parent)).getComponent(child)).getSelection();
        }catch(Exception e){
            throw new ArrayIndexOutOfBoundsException("Path "+parent+"."+child+"."+e.getMessage());
        }
    }

    /**
     * When the data is an array, flatten calls this on the panel itself, so the frame shades
     * follow the background passed in.
     */
    public void setBackground(Color background){
        super.setBackground(background);
        Color[] c = SimpleComponent.deriveColor(background,2);
        darkshadow = c[0];
        brighthighlight = c[4];
    }

    public Insets getInsets(){
        return new Insets(2,2,2,2);
    }

    /**
     * null becomes a 0 by 0 SpaceLabel and a Dimension a sized one, Strings TextLabels, Images
     * ImageLabels, Image[] AnimationLabels; Components are used as given and other types throw
     * IllegalArgumentException.
     */
    protected Component flatten(Object data, int depth, Font font,
                                Color background, Color foreground){
        Object child;
        Component component = null;

        if(data==null){
            component = new SpaceLabel(new Dimension(),background);
        }else if(data instanceof Component){
            component = (Component)data;
        }else if(data instanceof String){
            component = new TextLabel((String)data);
        }else if(data instanceof Image){
            component = new ImageLabel((Image)data);
        }else if(data instanceof Image[]){
            component = new AnimationLabel((Image[])data);
        }else if(data instanceof Dimension){
            component = new SpaceLabel((Dimension)data,background);
        }else if(data instanceof Object[]){
            Object[] array = (Object[])data;
            Container agregate = getContainer(depth);
            for(int i=0; i<array.length; i++){
                child = array[i];
                // Setting entries are not added as children; a LayoutManager replaces the one
                // getContainer chose.
                if(child instanceof LayoutManager){
                    agregate.setLayout((LayoutManager)child);
                }else if(child instanceof Font){
                    // Font and Color only change local values, so they reach later siblings and,
                    // after the loop, the container itself: {"A", Color.red, "B"} keeps A's
                    // inherited colour but makes B and the container red.
                    font = (Font)child;
                }else if(child instanceof Color){
                    foreground = (Color) child;
                }else {
                    agregate.add(flatten(child, depth+1, font, background, foreground));
                }
            }
            component = agregate;
        }else {
            throw new IllegalArgumentException("Can not convert "+data+" to Image");
        }

        // Allgemeine Einstellungen werden vorgenommen
        component.setFont(font);
        component.setForeground(foreground);
        component.setBackground(background);
        // FocusListener
        component.addFocusListener(fa);
        // und Rückgabe
        if(component.isFocusTraversable()){
            firstfocus = component;
        }
        return component;
    }

    /**
     * Depth 0 reuses this panel with a VerticalFlowLayout, depth 1 makes a gapless centred
     * FlowLayout Panel, depth 2 a ChoicePanel, deeper levels vertical Panels.
     */
    protected Container getContainer(int depth){
        Container c;
        switch( depth ){
        case 0: // der basis-panel
            c = this;
            c.setLayout(new VerticalFlowLayout());
            break;
        case 1: // ein Container zweiter Ebene
            c = new Panel();
            c.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
            break;
        case 2: // ein Container dritter Ebene
            c = new ChoicePanel();
            break;
        default:
            c = new Panel();
            c.setLayout( new VerticalFlowLayout() );
        }
        return c;
    }

    /**
     * Climbs to root, or to the hierarchy's top if root is no ancestor, recording each index in
     * its parent, then reverses; entry 2 of root's child 1 gives {1, 2}. Nesting is limited to
     * 1000 levels.
     */
    public static int[] getPath(Container root, Component component){
        int[] pathtemp = new int[1000];
        int pathlen = 0;
        Container parent;
        Component child = component;
        while(child != root && child.getParent()!=null){
            parent = child.getParent();
            for(int i=0; i<parent.getComponentCount(); i++){
                if(parent.getComponent(i)==child){
                    pathtemp[pathlen++] = i;
                }
            }
            child = parent;
        }
        int[] path = new int[pathlen];
        for(int j=0; j<pathlen; j++){
            path[j] = pathtemp[pathlen-j-1];
        }
        return path;
    }

    public void requestFocus(){
        if(firstfocus != null && firstfocus != this){
            firstfocus.requestFocus();
        }else{
            super.requestFocus();
        }
    }

    // Hook for subclasses, called when a child component gains the focus.
    protected void childGotFocus(Component c){
    }
}
