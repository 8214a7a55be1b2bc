package util.awt;

import java.applet.Applet;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Collects the frames an ImageProducer delivers into byte buffers, up to 20 frames, and builds a
 * memory image from each.
 */
public class ImageLoader implements ImageConsumer{
    protected int width  = -1;
    protected int height = -1;
    protected String returncode;
    /**
     * All per-frame arrays have room for 20 frames; loading ends with the twentieth.
     */
    protected byte[][] data  = new byte[20][];
    protected ColorModel[] cm = new ColorModel[20];
    protected Image[] frame = new Image[20];
    protected int framecount = 0; //zählt die imageComplete( IMAGEFRAME )

    protected Toolkit tk = null;
    protected ImageProducer src = null;

    /**
     *  Im Konstruktor wird das Bild geladen. <br/>
     *  Man muss anschließend warten, bis isComplete() == true zutrifft.
     */
    public ImageLoader(ImageProducer src, Toolkit tk){
        super();

        this.tk = tk;
        this.src = src;
        // The producer may call back on another thread; src stays non-null until notifyComplete,
        // which is what the getters wait for.
        src.startProduction(this);
    }

    /**
     * Methode um auf ein Frame des Bildes zugreifen zu können.
     */
    public synchronized Image getFrame(int frame){
        waitForComplete();
        // Index 0 on an image that produced no frames returns null rather than failing.
        if(frame>=framecount || this.frame[frame]==null){
            return null;
        }else{
            return this.frame[frame];
        }
    }

    /**
     * Methode um auf die Frames des Bildes zugreifen zu können.
     */
    public synchronized Image[] getFrames(){
        waitForComplete();
        Image[] frames = new Image[framecount];
        for( int i=0; i<framecount; i++){
            frames[i] = getFrame(i);
        }
        return frames;
    }

    /**
     * Methode um auf ein gefiltertes Frame des Bildes zugreifen zu können
     * Jeder Aufruf erzeugt ein neues gefiltertes Bild.
     */
    public synchronized Image getFrame(int f, ImageFilter ff){
        Image img = getFrame(f);
        // getFrame returns null when loading failed or produced no such frame.
        if(img == null){
            return null;
        }
        img = tk.createImage(new FilteredImageSource(img.getSource(), ff));
        setLastImage(img);
        return img;
    }

    /**
     * Methode um auf die gefilterten Frames des Bildes zugreifen zu können
     * Jeder Aufruf erzeugt neue gefilterte Bilder.
     */
    public synchronized Image[] getFrames(ImageFilter ff){
        waitForComplete();
        Image[] frames = new Image[framecount];
        for( int i=0; i<framecount; i++){
            frames[i] = getFrame(i,ff);
        }
        return frames;
    }

    /**
     *  Möglichkeit rauszufinden, ob das Bild schon fertig
     *  geladen ist. Aufrufen, bevor getFrame(f) aufgerufen wird.
     *  UND STETS getFrame(f) == null beachten !
     */
    public synchronized boolean isComplete(){
        // A cleared producer means loading is over, whether it succeeded or failed.
        return src == null;
    }

    protected synchronized void notifyComplete(){
        // Detaching first stops further callbacks from writing into the buffers.
        src.removeConsumer(this);
        src = null;
        notifyAll();
    }

    protected synchronized void waitForComplete(){
        try {
            while(src != null){
                // An interrupt ends the wait early, and the caller then sees whatever frames exist
                // so far.
                wait();
            }
        } catch(InterruptedException ie){}
    }
    //==ImageConsumer==============================================
    public void setProperties(Hashtable properties){
    }

    public void setHints(int hintflags) {
    }

    public void setColorModel(ColorModel defaultColorModel){
        cm[framecount] = defaultColorModel;
    }

    public void setDimensions(int width, int height){
        this.width  = width;
        this.height = height;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          byte pixels[], int off, int scansize){
        // wenn noch kein passender Speicherbereich reserviert ist,
        // so reservieren wir diesen
        if(data[framecount] == null){
            // The buffer holds one byte per pixel, so it assumes setDimensions has already been
            // called.
            data[framecount] = new byte[width*height];
        }
        // ist noch kein colormodel gesetzt, so setzen wir dieses
        if(cm[framecount] == null){
            cm[framecount] = model;
        }
        // in diesem Falle gehen davon aus, dass aufeinander bestimmte
        // colormodells stimmen. Dann KOPIEREN wit die einlaufenden Bytes
        // so, wie sie geliefert wurden, sonst ...
        if(cm[framecount] == model){
            int fo = off;
            // Each row of the delivered rectangle goes to the same place in the full-width buffer;
            // with width 10, x 2 and y 3 it starts at 32.
            int index = y*width+x;
            for(int j=0; j<h; j++){
                System.arraycopy(pixels, fo, data[framecount],
                                 index, w);
                index += width;
                fo += scansize;
            }
        }
        // ... wird das Laden abgebrochen.
        else{
            notifyComplete();
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          int pixels[], int off, int scansize){
        // Int-pixel images are not supported and end loading at once.
        notifyComplete();
    }

    public void imageComplete(int status){
        switch(status){
        case ImageConsumer.IMAGEABORTED:
        case ImageConsumer.IMAGEERROR:
            returncode = "IMAGEERROR";
            notifyComplete();
            break;
        case ImageConsumer.SINGLEFRAMEDONE:
            // A looping producer sends the first frame again; once a repeated frame is seen,
            // loading stops instead of collecting frames forever.
            if( !isFirstFrameAgain() ){
                frame[framecount] = tk.createImage(new MemoryImageSource(width,
                                                                         height, cm[framecount], data[framecount],0, width));
                setLastImage(frame[framecount]);
                framecount++;
                if( framecount == frame.length ){
                    notifyComplete();
                }
            }else{
                // The repeated frame is not kept, so framecount counts each distinct frame only
                // once.
                notifyComplete();
                returncode = "STATICIMAGEDONE";
            }
            break;
        case ImageConsumer.STATICIMAGEDONE:
            frame[framecount] = tk.createImage(new MemoryImageSource(width,
                                                                     height,
                                                                     cm[framecount],
                                                                     data[framecount],
                                                                     0,
                                                                     width));
            setLastImage(frame[framecount]);
            framecount++;
            returncode = "STATICIMAGEDONE";
            notifyComplete();
            break;
        }
    }

    protected boolean isFirstFrameAgain(){
        // wenn wir kein image haben, und wenn wir kein Buffer besitzen und
        // wenn wir keine daten besitzen, so konnen wir kein erstes Bild sein
        if(framecount==0 || data[0]==null || data[framecount]==null){
            return false;
        }
        for(int i=0; i<data[0].length; i++){
            if(data[0][i] != data[framecount][i]){
                return false;
            }
        }
        return true;
    }

    /**
     *  Helfermethode, um direkt auf die Animation zuzugreifen.
     */
    public static Image[] loadAnimation(ImageProducer src, Toolkit tk){
        ImageLoader loader = new ImageLoader(src, tk);
        return loader.getFrames( );
    }

    /**
     *  Helfermethode, um direkt auf das Bild zuzugreifen.
     */
    public static Image loadImage(ImageProducer src, Toolkit tk){
        ImageLoader loader = new ImageLoader(src, tk);
        return loader.getFrame(0);
    }
    /**
     *  Helfermethode, um direkt auf die gefilterte Animation zuzugreifen.
     */
    public static Image[] loadAnimation(ImageProducer src, Toolkit tk,
                                        ImageFilter ff){
        ImageLoader loader = new ImageLoader(src, tk);
        return loader.getFrames( ff );
    }

    /**
     *  Helfermethode, um direkt auf das gefilterte Bild zuzugreifen.
     */
    public static Image loadImage(ImageProducer src, Toolkit tk,
                                  ImageFilter ff){
        ImageLoader loader = new ImageLoader(src, tk);
        return loader.getFrame(0, ff);
    }

    /**
     * Loads the image from the class resources first and falls back
     * to the code base of the applet.
     */
    public static final ImageProducer getProducer(String name, Applet applet){
        try {
            byte[] bytes = readAll(applet.getClass().getResourceAsStream(name));
            // Very short results are treated as a missing resource, and loading falls back to the
            // code base.
            if(bytes.length>10){
                return Toolkit.getDefaultToolkit().createImage(bytes).getSource();
            }
        } catch (Exception e){
        }
        try {
            return applet.getImage(applet.getCodeBase(),name).getSource();
        }catch(Exception ex){
            return null;
        }
    }

    /* --- zuletzt erzeugtes Bild ---*/
    protected static Image lastimage = null;

    /**
     * Records the most recently built frame so a PreviewLabel can show loading progress.
     */
    private static synchronized void setLastImage(Image last){
        lastimage = last;
    }

    public static synchronized Image getLastImage(){
        return lastimage;
    }

    private static final byte[] readAll(InputStream istream)
        throws IOException{
        byte[] b,buffer;

        try {
            buffer = new byte[8192]; // Initial capacity is 8K
            int offset = 0;
            int readIn;

            // Grow the buffer whenever it is full
            while( 0 <= (readIn = istream.read(buffer, offset, buffer.length-offset))){
                offset += readIn;
                if(offset==buffer.length){
                    b = buffer;
                    // Doubling keeps the number of copies logarithmic: 8K, 16K, 32K and so on.
                    buffer = new byte[buffer.length<<1]; // by Factor 2!
                    System.arraycopy(b, 0, buffer, 0, b.length);
                }
            }
            b = buffer;
            // Trims the result to exactly the bytes read.
            buffer = new byte[offset];
            System.arraycopy(b, 0, buffer, 0, offset);

        } finally {
            istream.close(); // Close may throw IOException
        }
        return buffer;
    }
}
