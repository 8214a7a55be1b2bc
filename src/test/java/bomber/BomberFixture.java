package bomber;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import game.base.World;
import util.awt.AppletFrame;

/**
 * Builds the game as BomberApplet.main joins it, in a frame that is displayable but not shown,
 * so windowOpened never starts the world's thread and the tests move the world by hand.
 */
class BomberFixture {
	final BomberApplet applet = new BomberApplet();
	final AppletFrame frame;
	/** The addresses the applet context was asked to show, in place of starting a browser. */
	final List shown = new ArrayList();
	BomberGame game;

	BomberFixture(String... params) {
		Hashtable param = new Hashtable();
		// Parameters come in name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			param.put(params[i], params[i + 1]);
		}
		frame = new AppletFrame("BomberGame", applet, param) {
			public void showDocument(URL url) {
				shown.add(url);
			}
		};
		frame.setSize(800, 600);
		// Displayable without setVisible, as the class comment requires; validate then lays out at
		// 800 by 600.
		frame.addNotify();
		frame.validate();
		applet.init();
		applet.validate();
		game = applet.game;
		// The timer only paces the moves to 50 ms; the tests move as fast as they can.
		applet.world.mergeLists();
		applet.world.remove(applet.timer);
		// The splash starts loading the art on the first move; moving on does not wait for it.
		move(1);
		// Waits up to 20 s of wall time for the art and returns silently on timeout, so tests that
		// depend on it assert isComplete themselves.
		long end = System.currentTimeMillis() + 20000;
		while (!game.cache.isComplete() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
	}

	/** Moves the world until the condition holds; false if it did not within max moves. */
	boolean moveUntil(BooleanSupplier condition, int max) {
		// The condition is checked before each move, so one already true costs no moves, and max 0
		// still checks once.
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			applet.world.move();
		}
		return condition.getAsBoolean();
	}

	void move(int moves) {
		// The condition never holds, so exactly moves moves are made.
		moveUntil(() -> false, moves);
	}

	/** True once player 1 of a round stands in the world. */
	boolean playing() {
		return game.players[0] != null && game.players[0].isAlive();
	}

	boolean setupShown() {
		return applet.menu instanceof SetupPanel;
	}

	/** The setup's row of Demo and Start game buttons. */
	Container setupButtons() {
		// Relies on the button row being child 4 of the setup panel.
		return (Container)((Container)applet.menu).getComponent(4);
	}

	/** Runs the splash into the first round, then leaves every state so the tests drive the board. */
	void idle() {
		moveUntil(this::playing, 400);
		// The move after setState(null) lets leaving the state take effect.
		game.setState(null);
		move(1);
	}

	/** Builds the level with the given players active, each on the team of its configuration. */
	void level(String level, int... active) {
		// Clears every flag first so players of an earlier level do not stay active.
		java.util.Arrays.fill(game.playeractive, false);
		java.util.Arrays.fill(game.teamactive, false);
		for (int i : active) {
			game.playeractive[i] = true;
			// Index 1 of a player's configuration is its team.
			game.teamactive[game.playerconfig[i][1]] = true;
		}
		game.setLevel(level);
		move(1);
	}

	void press(int keycode) {
		// Calls the key handler directly, without focus, so the frame need not be shown.
		applet.keyhandler.keyPressed(new KeyEvent(applet.canvas, KeyEvent.KEY_PRESSED, 0, 0, keycode, KeyEvent.CHAR_UNDEFINED));
	}

	void release(int keycode) {
		applet.keyhandler.keyReleased(new KeyEvent(applet.canvas, KeyEvent.KEY_RELEASED, 0, 0, keycode, KeyEvent.CHAR_UNDEFINED));
	}

	/** The world coordinate of column (or row) i of a level n columns wide (or rows high). */
	static int cell(int i, int n) {
		// Columns are counted from the level's left edge with the level centred on 0; toGrid snaps
		// the result.
		return BomberGame.toGrid(i * BomberGame.GRID - n * BomberGame.GRID / 2);
	}

	/** The items of the type that stand in the cell with the given world coordinates. */
	World.Item[] at(Class type, int x, int y) {
		// Queries only the inner part of the cell, from x + 8 to x + 23, so items in a
		// neighbouring cell do not match.
		return game.getIntersectingAsArray(x + 8, y + 8, -BomberGame.WALL, x + 23, y + 23, BomberGame.WALL - 1, type);
	}

	void dispose() {
		frame.dispose();
	}
}
