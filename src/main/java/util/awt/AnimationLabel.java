/*
 * Shows a looping sequence of images and picks each frame from the time elapsed since t0, not from
 * a count of paints. Each paint draws the current frame and asks for a repaint dt milliseconds
 * later, so the animation keeps itself running.
 */
package util.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class AnimationLabel extends SimpleComponent 
{

    protected Image imgs[];
    protected long t0, dt;

    public AnimationLabel(Image[] imgs) {
	this(imgs, System.currentTimeMillis(), 50);
    }

    public AnimationLabel(Image[] imgs, long t0, long dt) {
	// At least one frame is required because the content size is taken from frame 0.
	if(imgs == null || imgs.length < 1) throw new IllegalArgumentException();
	this.imgs = imgs;
	this.t0 = t0;
	this.dt = dt;
    }

    public Dimension getContentSize() { 
      return getImageSize(imgs[0]); 
    }

    public void paintContent(Graphics g, int x, int y, int w, int h) {
      Image img = getCurrentFrame();
      g.drawImage(img, x, y, getBackground(), null);

      // Schedule the next frame
      repaint(dt, x, y, w, h);
    }

    protected Image getCurrentFrame() {
	// With t0 = 1000 and dt = 50, a clock reading of 1175 gives (175/50) = 3, taken modulo the
	// frame count.
	return imgs[wrap((System.currentTimeMillis() - t0)/dt, imgs.length)];
    }

    /**
     * A negative v, as when the clock reads before t0, still maps into 0..max-1: wrap(-1, 4) is 3.
     */
    protected static int wrap(long v, int max) {
	return (max <= 0) ? 0 : 
	    ((v >= 0) ? (int)(v % max) : (max + (int)(v % max)) % max);
    }
}
