/*
 * Works the setup panel opened by the config parameter. choose() sets a selection, then reports
 * focus on that choice as a click would. The tests check that the setup waits while a human is
 * configured but starts by itself with none, and that choices reach playerconfig, level and theme.
 * They also check that Demo plays democonfig and that Escape in a round reopens the setup.
 */
package bomber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

import game.awt.AppletGame;

public class SetupTest {
	BomberFixture f = new BomberFixture("config", "true");

	@After
	public void tearDown() {
		f.dispose();
	}

	/** Clicks choice of the setup's ChoicePanel at row, cell, as a focus gained there does. */
	void choose(int row, int cell, int choice) {
		// Row, cell and choice index nested containers: the row panel, the ChoicePanel inside it,
		// then the choice component that receives the focus.
		SetupPanel panel = (SetupPanel)f.applet.menu;
		panel.setSelection(row, cell, choice);
		Component child = ((Container)((Container)panel.getComponent(row)).getComponent(cell)).getComponent(choice);
		panel.childGotFocus(child);
	}

	@Test
	public void setupWaitsWithAHumanInTheConfigurationAndStartsAfter100MovesWithNone() {
		assertTrue(f.moveUntil(f::setupShown, 400));
		choose(3, 1, 2);	// level
		assertFalse(f.moveUntil(f::playing, 300));
		assertTrue(f.setupShown());

		choose(2, 3 + 2, 4);	// player 1 becomes a computer player
		// With no human left, 95 moves are not enough but 10 more are, so the setup starts itself
		// after about 100 moves.
		assertFalse(f.moveUntil(f::playing, 95));
		assertTrue(f.moveUntil(f::playing, 10));
		assertEquals(2, f.game.currentlevel);
	}

	@Test
	public void choicesChangeImageTeamControllerLevelAndThemeAndStartGamePlaysThem() {
		assertTrue(f.moveUntil(f::setupShown, 400));
		choose(2, 3 + 3, 3);	// player 2: image 3
		choose(2, 3 + 4, 2);	// team C
		choose(2, 3 + 5, 1);	// human on w a s d tab
		choose(3, 1, 5);	// level Matrix
		choose(3, 3, 3);	// theme Computer
		f.move(1);
		// playerconfig[1] holds image, team and controller in that order, as chosen for player 2
		// above.
		assertArrayEquals(new int[] { 3, 2, 1 }, f.game.playerconfig[1]);
		assertEquals(5, f.game.currentlevel);
		assertEquals(3, f.game.currenttheme);

		((AppletGame.ActionButton)f.setupButtons().getComponent(1)).action();
		assertTrue(f.moveUntil(f::playing, 5));
		BomberGame.Player p = f.game.players[1];
		assertTrue(p instanceof BomberGame.HumanPlayer);
		assertEquals(3, p.disp);
		assertEquals(2, p.team);
		assertEquals(1, p.num);
	}

	@Test
	public void demoPlaysTheDemoConfigurationAndEscapeInARoundOpensTheSetup() {
		assertTrue(f.moveUntil(f::setupShown, 400));
		((DemoButton)f.setupButtons().getComponent(0)).action();
		assertTrue(f.moveUntil(() -> f.game.players[3] != null && f.game.players[3].isAlive(), 5));
		for (int i = 0; i < 4; i++) {
			assertArrayEquals(f.game.democonfig[i], f.game.playerconfig[i]);
			assertTrue(f.game.players[i] instanceof BomberGame.ComputerPlayer);
		}
		assertEquals(0, f.game.currentlevel);
		assertEquals(2, f.game.currenttheme);

		f.press(KeyEvent.VK_ESCAPE);
		assertTrue(f.moveUntil(f::setupShown, 5));
	}

	@Test
	public void setThemeOutsideTheFourThemesKeepsTheCurrentOne() {
		// Themes 4 and -1 lie outside 0 to 3, so theme 2 stays in place.
		f.game.setTheme(2);
		f.game.setTheme(4);
		f.game.setTheme(-1);
		assertEquals(2, f.game.currenttheme);
	}
}
