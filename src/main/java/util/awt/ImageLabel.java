/*
 * Shows one image as content: getContentSize gives the size getImageSize reports, or 0 by 0 with
 * no image, and paintContent draws the image at x,y over the background colour, or clears the
 * given area when none is set.
 */
package util.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
  * Label auf dem ein Bild ausgegeben wird.
  */
public class ImageLabel extends SimpleComponent{

    /**
     *  Das Bild, welches angezeigt werden soll.
     */
    protected Image img;

    public ImageLabel() {
        super();
        img =null;
    }

    public ImageLabel(Image img) {
        super();
        this.img = img;
    }

    public Dimension getContentSize() {
        if(img != null){
            return getImageSize(img);
        } else {
            return new Dimension(0,0);
        }
    }

    public void paintContent(Graphics g, int x, int y, int width, int height){
        if(img != null){
            g.drawImage(img, x, y, getBackground(), null);
        } else {
            g.clearRect( x, y, width, height);
        }
    }
}
