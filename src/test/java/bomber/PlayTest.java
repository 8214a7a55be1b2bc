/*
 * Builds small levels by hand and plays them move by move to check round rules. It covers bomb
 * countdowns, flames that burn, stop at stone and set off other bombs, and the five extras. It
 * also covers force floors and holes, a computer player's escape from a chained blast, and a bang
 * that plays once when two bombs reach count one together.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

import game.base.World;

public class PlayTest {
	BomberFixture f = new BomberFixture();

	@After
	public void tearDown() {
		f.dispose();
	}

	int x(int column, int width) {
		return BomberFixture.cell(column, width);
	}

	BomberGame.ExtraItem extraAt(int x, int y) {
		return (BomberGame.ExtraItem)f.at(BomberGame.ExtraItem.class, x, y)[0];
	}

	/** Walks player 1 with the arrow key until it stands at x. */
	void walk(BomberGame.Player p, int key, int x) {
		f.press(key);
		// The player must reach exactly x within 40 moves or the test fails; the key is released
		// only once it is there.
		assertTrue(f.moveUntil(() -> p.x0 == x, 40));
		f.release(key);
	}

	void dropBomb(int key) {
		f.press(key);
		f.move(1);
		f.release(key);
		f.move(1);
	}

	/**
	 * In row 3, earth stands at column 2, burnable floor at 3, and players 0 and 2 start at 4 and
	 * 5; the only way up is the gap at column 4 of row 2, leading to earth at column 4 of row 1,
	 * while the earth at column 3 of row 1 has stone below it.
	 */
	static final String BOMBS =
			"###########\n" +
			"###OO######\n" +
			"#### ######\n" +
			"##Ow02    #\n" +
			"###########\n";

	@Test
	public void bombExplodesWhenItsCountRunsOutAndItsFlamesBurnStopAndChain() {
		f.idle();
		f.game.playerconfig[2] = new int[] { 2, 2, 2 };
		f.level(BOMBS, 0, 2);
		int w = 11, h = 5, row3 = BomberFixture.cell(3, h), row1 = BomberFixture.cell(1, h);
		BomberGame.Player p0 = f.game.players[0], p2 = f.game.players[2];
		p0.strength = 2;
		p0.bombcount = 2;
		// The extras under the three earth cells are looked up before the blast so the assertions
		// can follow them afterwards.
		BomberGame.ExtraItem twice = extraAt(x(2, w), row3), once = extraAt(x(4, w), row1), behindStone = extraAt(x(3, w), row1);
		World.Item wood = f.at(BomberGame.BurnableFloor.class, x(3, w), row3)[0];

		walk(p0, KeyEvent.VK_LEFT, x(3, w));
		dropBomb(KeyEvent.VK_ENTER);
		f.move(1);
		World.Item bombs[] = f.at(BomberGame.Bomb.class, x(3, w), row3);
		assertEquals("one bomb a cell", 1, bombs.length);
		BomberGame.Bomb a = (BomberGame.Bomb)bombs[0];
		walk(p0, KeyEvent.VK_RIGHT, x(4, w));
		dropBomb(KeyEvent.VK_ENTER);
		BomberGame.Bomb b = (BomberGame.Bomb)f.at(BomberGame.Bomb.class, x(4, w), row3)[0];
		walk(p0, KeyEvent.VK_RIGHT, x(8, w));

		// After a.count moves bomb a still stands; two moves later it and bomb b are gone, and
		// b.count > 0 just before shows b went off through a's flame, not its own fuse.
		int left = a.count;
		f.move(left);
		assertTrue(a.isAlive() && b.isAlive() && b.count > 0 && p2.isAlive());
		f.move(2);
		assertFalse(a.isAlive());
		assertFalse("set off by the other bomb", b.isAlive());
		assertFalse(p2.isAlive());
		assertTrue(p0.isAlive());
		assertFalse(wood.isAlive());
		assertEquals(0, f.at(BomberGame.EarthItem.class, x(2, w), row3).length);
		assertFalse(twice.isAlive());
		assertEquals(0, f.at(BomberGame.EarthItem.class, x(4, w), row1).length);
		assertTrue(once.isAlive() && once.toasted);
		assertEquals("stone stops the flame", 1, f.at(BomberGame.EarthItem.class, x(3, w), row1).length);
		assertTrue(behindStone.isAlive() && !behindStone.toasted);
	}

	@Test
	public void walkingOntoEachExtraGivesItsPower() {
		f.idle();
		f.game.playerconfig[2] = new int[] { 2, 2, 2 };
		f.level("#############\n#0     2    #\n#############\n", 0, 2);
		int w = 13, row = BomberFixture.cell(1, 3);
		for (int kind = 0; kind < 5; kind++) {
			// Extras of kinds 0 to 4 go on columns 2 to 6, one per cell, between players[0] at
			// column 1 and players[2] at column 7.
			f.applet.world.add(f.game.new ExtraItem(x(2 + kind, w), row, 0, kind));
		}
		// Space drops the bomb of players[2] at column 7, right where players[0] will walk into it
		// and kick it.
		dropBomb(KeyEvent.VK_SPACE);
		BomberGame.Bomb kicked = (BomberGame.Bomb)f.at(BomberGame.Bomb.class, x(7, w), row)[0];
		BomberGame.Player p0 = f.game.players[0];

		walk(p0, KeyEvent.VK_RIGHT, x(6, w));
		f.move(1);	// extras are taken on the move that starts on their cell
		assertEquals(2, p0.strength);
		assertEquals(2, p0.bombcount);
		assertEquals(2, p0.v);
		assertTrue(p0.kick);
		assertTrue(p0.dropall > 0);
		f.press(KeyEvent.VK_RIGHT);
		f.move(2);
		assertEquals("drop all drops without a key", 1, f.at(BomberGame.Bomb.class, x(6, w), row).length);
		assertTrue("a kicked bomb slides", f.moveUntil(() -> kicked.x0 >= x(9, w), 10));
	}

	@Test
	public void forceFloorsPushPlayersAndBombsAndAPlayerFallsThroughAHole() {
		f.idle();
		// Row 1 holds players[0] at column 1, a right force floor at 2, floor at 3 and 4 and a
		// hole at 5; row 2 has a down force floor at column 1 above open floor in row 3.
		f.level("#######\n#0r  _#\n#d#####\n#  ####\n#######\n", 0);
		int w = 7, h = 5;
		BomberGame.Player p0 = f.game.players[0];
		f.press(KeyEvent.VK_RIGHT);
		assertTrue(f.moveUntil(() -> p0.x0 >= x(2, w), 10));
		f.release(KeyEvent.VK_RIGHT);
		assertTrue(f.moveUntil(() -> p0.x0 == x(3, w), 10));
		f.move(5);
		assertEquals(x(3, w), p0.x0);

		// A bomb placed on the down force floor must be carried to row 3 within 10 moves.
		BomberGame.Bomb bomb = f.game.new Bomb(x(1, w), BomberFixture.cell(2, h), 0, 60, 1);
		f.applet.world.add(bomb);
		assertTrue(f.moveUntil(() -> bomb.y0 == BomberFixture.cell(3, h), 10));

		f.press(KeyEvent.VK_RIGHT);
		// Walking right from column 3 brings players[0] onto the hole at column 5, where it must
		// die.
		assertTrue(f.moveUntil(() -> !p0.isAlive(), 60));
		assertTrue("fell", p0.z0 < -100);
	}

	@Test
	public void aComputerPlayerDoesNotRunIntoTheBlastOfALongFuseBombThatAShortOneSetsOff() {
		f.idle();
		f.game.playerconfig[2] = new int[] { 2, 2, 4 };
		f.level("##########\n#        #\n##### ####\n#####2####\n##### ####\n##########\n", 2);
		int w = 10, row1 = BomberFixture.cell(1, 6);
		BomberGame.Player computer = f.game.players[2];
		computer.bombcount = 0;
		// The short bomb sets off the long one, whose flames reach the top of the computer's way out.
		BomberGame.Bomb longFuse = f.game.new Bomb(x(3, w), row1, 0, 60, 2);
		f.applet.world.add(f.game.new Bomb(x(1, w), row1, 0, 12, 2));
		f.applet.world.add(longFuse);
		// After 20 moves the bomb built with 60 must already be gone, set off by the one built
		// with 12, while the computer player has kept out of its flames.
		f.move(20);
		assertFalse(longFuse.isAlive());
		assertTrue(computer.isAlive());
	}

	@Test
	public void bombsAtCountOnePlayTheBangOncePerMove() {
		final int plays[] = { 0 };
		f.applet.audio.addClip("bang", new AudioClip() {
			public void play() {
				plays[0]++;
			}

			public void loop() {
			}

			public void stop() {
			}
		});
		plays[0] = 0;
		f.idle();
		f.game.playerconfig[2] = new int[] { 2, 2, 2 };
		f.level("#####\n#0 2#\n#####\n", 0, 2);
		// Enter and Space drop bombs for players[0] and players[2] on the same moves, so both
		// count down in step; the bang must play once when they reach count 1 and not again before
		// every bomb is gone.
		f.press(KeyEvent.VK_ENTER);
		f.press(KeyEvent.VK_SPACE);
		f.move(2);
		BomberGame.Bomb bomb = f.game.players[0].bombs[0];
		assertTrue(bomb.isAlive() && f.game.players[2].bombs[0].isAlive());
		assertTrue(f.moveUntil(() -> bomb.count == 1, 60));
		assertEquals(1, plays[0]);
		assertTrue(f.moveUntil(() -> f.game.countBombs() == 0, 10));
		assertEquals(1, plays[0]);
	}
}
