package bomber;

import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import util.awt.AppletFrame;

/**
 * Builds the game as BomberApplet.main joins it, in a frame that is displayable but not shown,
 * so windowOpened never starts the world's thread and the tests move the world by hand.
 */
class BomberFixture {
	final BomberApplet applet = new BomberApplet();
	final AppletFrame frame;
	BomberGame game;

	BomberFixture(String... params) {
		Hashtable param = new Hashtable();
		for (int i = 0; i < params.length; i += 2) {
			param.put(params[i], params[i + 1]);
		}
		frame = new AppletFrame("BomberGame", applet, param);
		frame.setSize(800, 600);
		frame.addNotify();
		frame.validate();
		applet.init();
		applet.validate();
		game = applet.game;
		// The timer only paces the moves to 50 ms; the tests move as fast as they can.
		applet.world.mergeLists();
		applet.world.remove(applet.timer);
	}

	/** Moves the world until the condition holds; false if it did not within max moves. */
	boolean moveUntil(BooleanSupplier condition, int max) {
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			applet.world.move();
		}
		return condition.getAsBoolean();
	}

	/** True once player 1 of a round stands in the world. */
	boolean playing() {
		return game.players[0] != null && game.players[0].isAlive();
	}

	void dispose() {
		frame.dispose();
	}
}
