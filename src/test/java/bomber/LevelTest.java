/*
 * Checks that each built-in level string builds its board cell by cell. Every character of every
 * level is compared with the level items found in its cell. The test then checks that only the two
 * active players stand in the world and that a null level empties the board.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.StringTokenizer;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;

import game.base.World;

public class LevelTest {
	BomberFixture f = new BomberFixture();

	@After
	public void tearDown() {
		f.dispose();
	}

	/** The level items in one cell, extras left out, by class name and force floor direction. */
	String kinds(int x, int y) {
		// A TreeSet keeps the names sorted, so each expected string lists them alphabetically,
		// e.g. "EarthItem FloorItem".
		TreeSet names = new TreeSet();
		World.Item items[] = f.at(BomberGame.BomberItem.class, x, y);
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof BomberGame.ForceFloor) {
				// The force floor's dir indexes "udlr", so dir 0 gives "ForceFlooru", matching the
				// level characters u, d, l and r.
				names.add("ForceFloor" + "udlr".charAt(((BomberGame.ForceFloor)items[i]).dir));
			} else if (!(items[i] instanceof BomberGame.ExtraItem)) {
				names.add(items[i].getClass().getSimpleName());
			}
		}
		return String.join(" ", names);
	}

	@Test
	public void everyLevelPlacesItsCellsAndOnlyTheActivePlayersAndNullEmptiesTheBoard() {
		f.idle();
		f.game.playerconfig[2] = new int[] { 2, 2, 2 };
		for (int level = 0; level < BomberGame.LEVELS.length; level++) {
			f.level(BomberGame.LEVELS[level], 0, 2);
			StringTokenizer rows = new StringTokenizer(BomberGame.LEVELS[level], "\n");
			// The widest row sets w, which cell() uses to centre the level, so a short row's
			// columns line up with those of a long one.
			int h = rows.countTokens(), w = 0;
			String row[] = new String[h];
			for (int y = 0; y < h; y++) {
				row[y] = rows.nextToken();
				w = Math.max(w, row[y].length());
			}
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < row[y].length(); x++) {
					char c = row[y].charAt(x);
					String found = kinds(BomberFixture.cell(x, w), BomberFixture.cell(y, h));
					String expected = "FloorItem";
					if (c == '#') {
						expected = "FloorItem StoneItem";
					} else if (c == 'O' || c == 'o' && found.contains("Earth")) {
						expected = "EarthItem FloorItem";
					} else if (c == 'w') {
						expected = "BurnableFloor";
					} else if ("udlr".indexOf(c) >= 0) {
						expected = "ForceFloor" + c;
					} else if (c == '_' || c == 'x') {
						expected = "";
					} else if (c == '0' || c == '2') {
						expected = "FloorItem HumanPlayer";
						// c - '0' turns the start character into a slot, so the player standing on
						// a '0' or '2' must be the very object in players[0] or players[2].
						assertSame(f.at(BomberGame.Player.class, BomberFixture.cell(x, w), BomberFixture.cell(y, h))[0],
								f.game.players[c - '0']);
					}
					assertEquals("level " + level + " cell " + x + "," + y, expected, found);
				}
			}
			assertEquals(2, f.game.getIntersectingAsArray(BomberGame.Player.class).length);
			assertNull(f.game.players[1]);
			assertNull(f.game.players[3]);
		}
		f.game.setLevel(null);
		f.move(1);
		assertEquals(0, f.game.getIntersectingAsArray(BomberGame.BomberItem.class).length);
		assertTrue(f.game.players[0] == null && f.game.players[2] == null);
	}
}
