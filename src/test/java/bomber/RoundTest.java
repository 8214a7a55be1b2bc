/*
 * Checks how rounds end and what follows. A computer-only round finishes within MAXMOVES and
 * credits one win to the surviving team. waitforbombs counts a win only if one team outlives the
 * last bomb. The statistics panel waits for OK while a human plays but closes by itself otherwise,
 * starting the next round or, at five team wins, the setup.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

import util.awt.MenuPanel;

public class RoundTest {
	BomberFixture f = new BomberFixture();

	@After
	public void tearDown() {
		f.dispose();
	}

	/**
	 * SetupPanel is excluded, so the setup shown after a fifth win does not pass as statistics.
	 */
	boolean statistics() {
		return f.applet.menu instanceof MenuPanel && !(f.applet.menu instanceof SetupPanel);
	}

	void computersOnly() {
		for (int i = 0; i < 4; i++) {
			// Each demo row is cloned, so later edits to playerconfig leave democonfig unchanged.
			f.game.playerconfig[i] = f.game.democonfig[i].clone();
		}
	}

	@Test
	public void aRoundOfComputerPlayersEndsByItselfAndTheSurvivingTeamWins() {
		f.idle();
		computersOnly();
		f.game.setState(f.game.play);
		f.move(2);
		assertTrue(f.moveUntil(this::statistics, BomberGame.MAXMOVES));
		int winner = f.game.winnerteam;
		assertTrue(winner >= 0);
		int winners = 0;
		for (int i = 0; i < 4; i++) {
			// Only the winning team gains a team win, and no player outside that team gains a
			// player win.
			assertEquals(i == winner ? 1 : 0, f.game.teamwins[i]);
			if (f.game.playerconfig[i][1] != winner) {
				assertEquals(0, f.game.playerwins[i]);
			}
			winners += f.game.playerwins[i];
		}
		assertTrue(winners > 0);
	}

	/** Player 1 drops a bomb beside its last enemy's empty start, then walks away or stays on it. */
	void lastBomb(boolean walkAway) {
		f.idle();
		f.game.playerconfig[1] = new int[] { 1, 1, 1 };
		f.level("########\n#0    1#\n########\n", 0, 1);
		BomberGame.Player p0 = f.game.players[0];
		// players[1] is burnt first, so only players[0]'s team is left, and the win depends on
		// whether players[0] survives its own bomb.
		f.game.players[1].burn();
		f.press(KeyEvent.VK_ENTER);
		f.move(1);
		f.release(KeyEvent.VK_ENTER);
		if (walkAway) {
			f.press(KeyEvent.VK_RIGHT);
			assertTrue(f.moveUntil(() -> p0.x0 == BomberFixture.cell(3, 8), 30));
			f.release(KeyEvent.VK_RIGHT);
		}
		f.game.setState(f.game.waitforbombs);
		assertTrue(f.moveUntil(this::statistics, 100));
	}

	@Test
	public void waitForBombsCountsAWinOnlyWhenOneTeamOutlivesTheLastBomb() {
		lastBomb(true);
		assertEquals(1, f.game.teamwins[0]);
		assertEquals(1, f.game.playerwins[0]);
		f.dispose();
		f = new BomberFixture();
		lastBomb(false);
		// Staying on the bomb kills players[0] too, so no team wins and winnerteam is -1.
		assertEquals(-1, f.game.winnerteam);
		assertEquals(0, f.game.teamwins[0] + f.game.teamwins[1] + f.game.playerwins[0]);
	}

	void pressOk() {
		// Component 8 of the statistics menu is the row whose first child is the OK button.
		Container row = (Container)((Container)f.applet.menu).getComponent(8);
		((OkButton)row.getComponent(0)).action();
	}

	@Test
	public void statisticsWaitForOkWhichStartsTheNextRoundOrTheSetupAtFiveWins() {
		f.idle();
		f.level(BomberGame.LEVELS[0], 0, 1);
		// With 4 team wins OK starts the next round; with 5 it opens the setup instead.
		f.game.teamwins[0] = 4;
		f.game.setState(f.game.highscore);
		assertTrue(f.moveUntil(this::statistics, 5));
		f.move(150);
		assertTrue("waits for a human", statistics());
		pressOk();
		assertTrue(f.moveUntil(f::playing, 5));

		f.game.teamwins[0] = 5;
		f.game.setState(f.game.highscore);
		assertTrue(f.moveUntil(this::statistics, 5));
		pressOk();
		assertTrue(f.moveUntil(f::setupShown, 5));
	}

	@Test
	public void withoutHumanPlayersTheStatisticsCloseByThemselves() {
		f.idle();
		computersOnly();
		f.level(BomberGame.LEVELS[0], 0, 1, 2, 3);
		f.game.setState(f.game.highscore);
		assertTrue(f.moveUntil(this::statistics, 5));
		assertTrue(f.moveUntil(f::playing, 110));
	}
}
