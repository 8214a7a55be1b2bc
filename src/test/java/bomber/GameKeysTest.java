package bomber;

import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

import util.awt.AppletFrame;

public class GameKeysTest {
	BomberApplet applet = new BomberApplet();
	AppletFrame frame = new AppletFrame("BomberGame", applet);

	@After
	public void tearDown() {
		applet.stop();
		// Entering the lock waits until the world's thread releases it, so dispose does not run
		// during a move.
		synchronized (applet.world) {
			// the world's thread holds this until its last move is done
		}
		frame.dispose();
	}

	/** Key events reach only a showing component, so the frame is shown and the world runs. */
	@Test
	public void tabOnTheGameComponentOfARunningGameReachesTheKeyHandler() throws Exception {
		frame.setSize(800, 600);
		frame.setVisible(true);
		// The world runs on its own thread here; 20 s covers the splash and the start of the first
		// round.
		waitFor(() -> applet.game != null && applet.game.players[0] != null
				&& applet.game.players[0].isAlive(), 20000);
		// dispatchEvent goes through AWT focus handling, unlike the fixture's direct call to the
		// key handler.
		applet.canvas.dispatchEvent(new KeyEvent(applet.canvas, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_TAB, '\t'));
		// Focus requests still under way hold key events back for a moment.
		waitFor(() -> applet.keyhandler.isPressed(KeyEvent.VK_TAB), 2000);
	}

	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// Fails once millis have passed; a condition already true never sleeps.
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
