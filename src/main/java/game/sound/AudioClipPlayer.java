/*
 * Keeps AudioClips under names and plays them later. playSound only queues the clip registered
 * under a name, and playSounds then plays the queue in order and empties it. Every method
 * synchronizes on the player, so one thread can queue sounds while another calls playSounds.
 */
package game.sound;

import java.applet.AudioClip;
import java.util.Hashtable;

import util.ArrayList;
import util.Debug;

public class AudioClipPlayer implements AudioPlayer 
{

    protected Hashtable sounds = new Hashtable();
    protected ArrayList queue = new ArrayList();

    public synchronized void playSound(Object sound) {
	Object clip = sounds.get(sound);
	if(clip instanceof AudioClip) {
	    // Removing the clip before adding it keeps it in the queue only once. A clip asked for
	    // again before playSounds moves to the tail.
	    queue.remove(clip);
	    queue.add(clip);
	}
    }

    /**
     * Delay, location and velocity are ignored; the sound is queued as by playSound(sound).
     */
    public synchronized void playSound(Object sound, long delay, 
				       float loc, float vel) {
	playSound(sound);
    }

    public synchronized void addClip(Object name, AudioClip clip) {
	if(name != null && clip != null) {
	    sounds.put(name, clip);
	    // Start and immediately stop the clip once when it is registered.
	    clip.play();
	    clip.stop();
	}
    }


    public synchronized void playSounds() {
	while(queue.size() > 0) {
	    AudioClip clip = (AudioClip) queue.remove(0);
	    Debug.println(this, "playing " + clip);
	    clip.play();
	}
    }
}
