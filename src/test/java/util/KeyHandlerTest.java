/*
 * Feeds made-up key presses and releases straight to a KeyHandler, with a bare Canvas as the event
 * source. It checks that held keys are tracked for each key code, not as one current key.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class KeyHandlerTest {
	KeyHandler keys = new KeyHandler();
	Canvas source = new Canvas();

	/**
	 * KEY_PRESSED goes to keyPressed and any other id goes to keyReleased.
	 */
	void send(int id, int code) {
		KeyEvent e = new KeyEvent(source, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		if (id == KeyEvent.KEY_PRESSED) {
			keys.keyPressed(e);
		} else {
			keys.keyReleased(e);
		}
	}

	@Test
	public void releasingOneKeyKeepsTheOthersHeld() {
		send(KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN);
		send(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
		send(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
		assertTrue(keys.isPressed(KeyEvent.VK_DOWN));
		assertFalse(keys.isPressed(KeyEvent.VK_ENTER));
		// With only DOWN held, the mask over {UP, DOWN} is 2. This fits bit i standing for the key
		// at index i: UP would give 1 and DOWN gives 2.
		assertTrue(keys.getMask(new int[] { KeyEvent.VK_UP, KeyEvent.VK_DOWN }) == 2);
	}

	@Test
	public void autoRepeatCountsOnceSoOneReleaseFreesTheKeyAndOthersStay() {
		send(KeyEvent.KEY_PRESSED, KeyEvent.VK_W);
		// Twenty presses of UP with no release act like auto-repeat, and a single release must
		// still clear UP.
		for (int i = 0; i < 20; i++) {
			send(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		}
		assertTrue(keys.isPressed(KeyEvent.VK_W));
		send(KeyEvent.KEY_RELEASED, KeyEvent.VK_UP);
		assertFalse(keys.isPressed(KeyEvent.VK_UP));
		assertTrue(keys.isPressed(KeyEvent.VK_W));
	}
}
