/*
 * Declares sound requests by key, optionally with delay, location and velocity.
 */
package game.sound;

public interface AudioPlayer 
{
    public void playSound(Object sound);
    public void playSound(Object sound, long delay, float loc, float vel);
}
