package util.awt;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Ein ImageCache speichert zu bestimmten Strings die Bilder,
 *  so dass diese schnell nocheinmal geladen werden können.
 */
public class ImageCache{

    /**
     * The applet the files are loaded for.
     */
    protected Applet applet;

    /**
     * Hier sind die Bilder, Tondateien und eventuelle andere
     * zum Spiel gehörige Dateien gespeichert.
     */
    protected Hashtable content;

    /**
     * Produziert einen ImageCache für ein bestimmtes Applet.
     */
    public ImageCache(Applet applet){
        this.applet = applet;
        content = new Hashtable();
    }

    /**
     * loads an Image and saves it under the name the image has.
     */
    public void loadImage(String name){
        loadImage(name,name);
    }
    /**
     * loads an Image and saves it under key.
     */
    public void loadImage(String name, String key){
        loadImage(ImageLoader.getProducer(name,applet),key);
    }
    /**
     * loads an Image and saves it under key.
     */
    public void loadImage(ImageProducer src, String key){
        // Loading starts at once and runs in the background; a later load under the same key
        // replaces the earlier entry.
        content.put(key, new ImageLoader(src,applet.getToolkit()));
    }

    /**
     *Zurückgeliefert ist ein Array, welches [0]==Anzahl fertig und
     *[1]==Anzahl insgesamt enthält.
     */
    public int[] getStats(){
        // Returns {done, total}; audio clips are also stored in content, and only once they are
        // loaded, so they count as done.
        int[] stats = new int[]{0,0};
        Enumeration e = content.elements();
        Object il;
        while(e.hasMoreElements()){
            stats[1]++;
            il = e.nextElement();
            if( !(il instanceof ImageLoader) || ((ImageLoader) il).isComplete() ){
                stats[0]++;
            }
        }
        return stats;
    }

    /**
     * Zeigt an, ob die ganzen Bilder geladen sind.
     */
    public boolean isComplete(){
        int[] stats = getStats();
        return stats[0] == stats[1];
    }


    public Image getImage(String key){
        // An unknown key is treated as a resource name and loaded on demand, so the call blocks
        // until that image is finished.
        if(!content.containsKey(key)){
            loadImage(key);
        }
        ImageLoader loader = (ImageLoader)content.get(key);
        if( loader != null ){
            // This can still be null if loading was aborted or the key names no loadable image.
            return loader.getFrame(0);
        } else {
            return null;
        }
    }

    public Image[] getAnimation(String key){
        if(!content.containsKey(key)){
            loadImage(key);
        }
        ImageLoader loader = (ImageLoader)content.get(key);
        if( loader != null ){
            return loader.getFrames();
        } else {
            return null;
        }
    }

    public Image getImage(String key, ImageFilter ff){
        if(!content.containsKey(key)){
            loadImage(key);
        }
        ImageLoader loader = (ImageLoader)content.get(key);
        if( loader != null ){
            return loader.getFrame(0,ff);
        } else {
            return null;
        }
    }

    public Image[] getAnimation(String key, ImageFilter ff){
        if(!content.containsKey(key)){
            loadImage(key);
        }
        ImageLoader loader = (ImageLoader)content.get(key);
        if( loader != null ){
             return loader.getFrames(ff);
        } else {
            return null;
        }
    }

    public void loadAudioClip(String url){
        try{
            // The clip is looked up relative to the code base; on failure nothing is stored, so
            // the next call tries again.
            AudioClip ac = applet.getAudioClip(applet.getCodeBase(), url);
            if(ac!=null){
                content.put(url, ac);
            }
        }catch(Exception e){
        }
    }

    /**
     * The sound is played and stopped once during this process.
     */
    public AudioClip getAudioClip(String url){
        if(!content.containsKey(url)){
            loadAudioClip(url);
        }
        AudioClip ac = (AudioClip)content.get(url);
        if(ac!=null){
            // Playing and stopping at once forces the clip to load now rather than on first real
            // use.
            ac.play();
            ac.stop();
            return ac;
        } else {
            return null;
        }
    }

}
