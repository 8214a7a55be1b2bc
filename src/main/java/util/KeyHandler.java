package util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Keeps held keys newest first, at most 16; older ones drop off the end.
 */
public class KeyHandler implements KeyListener {
  int pressed[];
  int npressed;

  public KeyHandler() {
    pressed = new int[16];
    npressed = 0;
  }

  public synchronized void clear() {
    npressed = 0;
  }

  public synchronized void keyPressed(KeyEvent e) {
    // A held key counts once, however often auto-repeat presses it again.
    if(isPressed(e.getKeyCode())) return;
    // When the array is full the count stays at 16 and the oldest key is shifted out.
    npressed = Math.min(npressed + 1, pressed.length);
    System.arraycopy(pressed, 0, pressed, 1, npressed - 1);
    pressed[0] = e.getKeyCode();
  }

  /**
   * Releasing a key takes out that key alone; the other held keys stay. An unknown key leaves
   * the list as is.
   */
  public synchronized void 	keyReleased(KeyEvent e) {
    int i = 0;
    for(i = 0; i < npressed && pressed[i] != e.getKeyCode(); i++);
    if(i < npressed) System.arraycopy(pressed, i + 1, pressed, i, --npressed - i);
  }

  public void keyTyped(KeyEvent e) { } // nothing

  public synchronized boolean isPressed(int keycode) {
    for(int i = 0; i < npressed; i++) {
      if(pressed[i] ==keycode) return true;
    }
    return false;
  }

  /**
   * Bit i is set when keycodes[i] is held, so only the first 32 codes can be told apart.
   */
  public synchronized int getMask(int[] keycodes) {
    int mask = 0;

    int i = 0;
    for(i = 0; i < keycodes.length; i++) {
      if(isPressed(keycodes[i])) mask |= (1 << i);
    }
    return mask;
  }

  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("" + super.toString() + "{");

    for(int i = 0; i < npressed; i++) {
      buf.append(pressed[i]);
      if(i < npressed - 1) buf.append(",");
    }
    buf.append("}");
    return buf.toString();
  }
    
}
