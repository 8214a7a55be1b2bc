/*
 * Shows the image ImageLoader made last, at a fixed size: each paint draws the current image, then
 * takes getLastImage for the next paint and asks for a repaint within 50 ms, so the label keeps
 * refreshing.
 */
package util.awt;

import java.awt.Dimension;
import java.awt.Graphics;

/**
  * Label auf dem das zuletzt geladene Bild ausgegeben wird.
  */
public class PreviewLabel extends ImageLabel{
    Dimension size;

    public PreviewLabel(Dimension size) {
        super(null);
        this.size = size;
    }

    public Dimension getPreferredSize(){
        return size;
    }

    public Dimension getMinimumSize(){
        return size;
    }

    public void paintContent(Graphics g, int x, int y, int width, int height){
        super.paintContent(g,x,y,width,height);
        img = ImageLoader.getLastImage();
        repaint(50);
    }
}
