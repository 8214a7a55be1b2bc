/*
 * An image filter that copies incoming pixels into one full-size buffer, placing each pixel at a
 * transformed position, and sends the whole image on once the source finishes a frame.
 * setDimensions must run before setPixels because the buffer is sized from width and height. Byte
 * and int deliveries fill separate buffers, and imageComplete sends the byte buffer if one exists,
 * otherwise the int buffer.
 */
package util.awt;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * A class that abstracts image flipping.  Cheap implementation.
 */
public class FlipImageFilter extends ImageFilter {

  // Transform constants
  public static final int IDENTITY = 0;
  /**
   * ROTATE0 copies pixel by pixel to the same positions, giving the same result as IDENTITY.
   */
  public static final int ROTATE0 = 1;
  public static final int ROTATE90 = 2;
  public static final int ROTATE180 = 3;
  public static final int ROTATE270 = 4;

  protected int transform = IDENTITY; // What transform to perform
  protected int intdata[] = null;     // Integer-buffer? NULL if none
  protected byte bytedata[] = null;   // Byte-buffer? NULL if none
  /**
   * Stays -1 until setDimensions is called; the buffers are sized width*height from these values.
   */
  protected int width = -1;
  protected int height = -1;
  /**
   * Keeps the color model from the first setPixels call; the models of later calls are ignored.
   */
  protected ColorModel cm = null;

  public FlipImageFilter(int transform) {
    this.transform = transform;
  }

  public void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;

    // The downstream consumer gets the same dimensions for every transform, including the 90 and
    // 270 rotations.
    consumer.setDimensions(width, height);
  }

  public void setPixels(int x, int y, int w, int h, ColorModel cm, byte pix[], int off, int scansize) {
    // Allocate pixel buffer
    if(bytedata == null) {
      // Allocated on the first call and then overwritten in place by later rectangles.
      bytedata = new byte[width * height];
    }

    // Get a colormodel locally here
    if(this.cm == null) this.cm = cm;

    // Manipulate
    int i = 0, j = 0, a, s;
    switch(transform) {
      case IDENTITY:
        // Copies each of the h source rows, which lie scansize apart, into buffer row y+j starting
        // at column x.
        for(j = 0, a= y, s = off; j < h; j++, a++, s+= scansize) {
          System.arraycopy(pix, s, bytedata, (x + a * width), w);
        }
        break;
      case ROTATE0:
        for(j = y; j < (y + h); j++) {
          for(i = x; i < (x + w); i++) {
            bytedata[i+j*width] = pix[off++];
          }
          // Skips the scansize-w padding, so off points at the start of the next source row.
          off += (scansize - w);
        }
        break;
      case ROTATE90:
        // Source row y goes to column height-y-1, and source column i goes to row i. With height
        // 4, the source pixel at x=1, y=0 lands at index 3+1*width.
        for(j = height - y - 1; j > (height - y - h - 1); j--) {
          for(i = x; i < (x + w); i++) {
            bytedata[j+i*width] = pix[off++];
          }
          off += (scansize - w);
        }
        break;
      case ROTATE180:
        // Both axes are reversed. In a 4x3 image the source pixel (0,0) lands at index 3+2*4 = 11.
        for(j = height - y - 1; j > (height - y - h - 1); j--) {
          for(i = width - x - 1; i > (width - x - w - 1); i--) {
            bytedata[i+j*width] = pix[off++];
          }
          off += (scansize - w);
        }
        break;
      case ROTATE270:
        // Source row y becomes column y, and source column x becomes row width-x-1.
        for(j = y; j < (y + h); j++) {
          for(i = width - x - 1; i > (width - x - w - 1); i--) {
            bytedata[j+i*width] = pix[off++];
          }
          off += (scansize - w);
        }
        break;
    }
  }

  /**
   * Int-pixel twin of the byte setPixels, with the same placement rules, writing into intdata.
   */
  public void setPixels(int x, int y, int w, int h, ColorModel cm, int pix[], int off, int scansize) {
    // Allocate pixel buffer
    if(intdata == null) {
      intdata = new int[width * height];
    }

    // Get a colormodel locally here
    if(this.cm == null) this.cm = cm;

    // Manipulate
    int i = 0, j = 0, a, s;
    switch(transform) {
      case IDENTITY:
        for(j = 0, a= y, s = off; j < h; j++, a++, s += scansize) {
          System.arraycopy(pix, s, intdata, (x + a * width), w);
        }
        break;
      case ROTATE0:
        for(j = y; j < (y + h); j++) {
          for(i = x; i < (x + w); i++) {
            intdata[i+j*width] = pix[off++];
          }
          off += (scansize - w);
        }
        break;
      case ROTATE90:
        for(j = height - y - 1; j > (height - y - h - 1); j--) {
          for(i = x; i < (x + w); i++) {
            intdata[j+i*width] = pix[off++];
          }
          off += (scansize - w);
        }
        break;
      case ROTATE180:
        for(j = height - y - 1; j > (height - y - h - 1); j--) {
          for(i = width - x - 1; i > (width - x - w - 1); i--) {
            intdata[i+j*width] = pix[off++];
          }
          off += (scansize - w);
        }
        break;
      case ROTATE270:
        for(j = y; j < (y + h); j++) {
          for(i = width - x - 1; i > (width - x - w - 1); i--) {
            intdata[j+i*width] = pix[off++];
          }
          off += (scansize - w);
        }
        break;
    }
  }

  public void imageComplete(int status) {
    switch(status) {
      // On an error or abort no pixels are sent, but the status is still passed on.
      case IMAGEERROR:
      case IMAGEABORTED:
        break;
      case SINGLEFRAMEDONE:
      case STATICIMAGEDONE:
        if(bytedata != null) {
          // Sends the whole buffer as one block, with scansize equal to width.
          consumer.setPixels(0, 0, width, height, cm, bytedata, 0, width);
        } else if(intdata != null) {
          consumer.setPixels(0, 0, width, height, cm, intdata, 0, width);
        }
        break;
      default:
        // Statuses not listed here are not passed to the consumer at all.
        return;
    }
    consumer.imageComplete(status);
  }
}
