/*
 * Lets an object make its sound through the AudioPlayer it is given.
 */
package game.sound;

public interface Audible {
    public void play(AudioPlayer player);
}
