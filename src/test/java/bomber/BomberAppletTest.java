/*
 * Checks the two start-up paths through a BomberFixture that moves the world by hand. With the
 * config parameter, the splash leads to the setup panel, whose Start game button begins a round.
 * Without it, the splash still runs on into a round after a sound has been put into the image
 * cache.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import game.awt.AppletGame;
import game.base.World;

public class BomberAppletTest {
	BomberFixture f;

	@After
	public void tearDown() {
		f.dispose();
	}

	@Test
	public void configParameterOpensSetupAfterSplashAndStartGamePlaysTheActivePlayers() {
		f = new BomberFixture("config", "true");
		assertTrue(f.moveUntil(f::setupShown, 400));
		assertTrue(f.game.cache.isComplete());

		((AppletGame.ActionButton)f.setupButtons().getComponent(1)).action();
		assertTrue(f.moveUntil(f::playing, 20));

		// The round holds exactly the two configured players, a human in slot 0 and a computer in
		// slot 1, and no menu is left showing.
		World.Item[] players = f.game.getIntersectingAsArray(BomberGame.Player.class);
		assertEquals(2, players.length);
		assertTrue(f.game.players[0] instanceof BomberGame.HumanPlayer);
		assertTrue(f.game.players[1] instanceof BomberGame.ComputerPlayer);
		assertNull(f.game.players[2]);
		assertNull(f.game.players[3]);
		assertNull(f.applet.menu);
	}

	@Test
	public void theSplashStillMovesOnOnceASoundIsLoadedIntoTheImageCache() {
		f = new BomberFixture();
		assertNotNull(f.game.cache.getAudioClip("explosion.au"));
		assertTrue(f.moveUntil(f::playing, 400));
	}
}
