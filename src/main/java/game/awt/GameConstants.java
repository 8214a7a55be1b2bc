package game.awt;

import java.awt.Font;
import java.awt.event.KeyEvent;

/**
 * AWT specific constants for games.
 */
public interface GameConstants {
  /**
   * the keycodes used in the game and the applet: <br>
   * [up, down, left, right, bomb] for the cursor keys, WASD, IJKL and the
   * numeric keypad.
   */
  public final static int KEYCODES[][] = {
      {KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER},
      {KeyEvent.VK_W, KeyEvent.VK_S, KeyEvent.VK_A, KeyEvent.VK_D, KeyEvent.VK_TAB},
      {KeyEvent.VK_I, KeyEvent.VK_K, KeyEvent.VK_J, KeyEvent.VK_L, KeyEvent.VK_SPACE},
      {KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD6,
          KeyEvent.VK_NUMPAD5}};

  /**
   * Some font constants.
   */

  public static final Font headline = new Font("Monospaced", Font.BOLD, 16);
  public static final Font plain = new Font("Monospaced", Font.PLAIN, 12);
  public static final Font bold = new Font("Monospaced", Font.BOLD, 12);
  public static final Font small = new Font("Monospaced", Font.PLAIN, 10);
}
