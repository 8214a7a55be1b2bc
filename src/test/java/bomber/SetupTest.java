package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import org.junit.After;
import org.junit.Test;

public class SetupTest {
	BomberFixture f = new BomberFixture("config", "true");

	@After
	public void tearDown() {
		f.dispose();
	}

	/** Clicks choice of the setup's ChoicePanel at row, cell, as a focus gained there does. */
	void choose(int row, int cell, int choice) {
		SetupPanel panel = (SetupPanel)f.applet.menu;
		panel.setSelection(row, cell, choice);
		Component child = ((Container)((Container)panel.getComponent(row)).getComponent(cell)).getComponent(choice);
		panel.childGotFocus(child);
	}

	@Test
	public void setupWaitsWithAHumanInTheConfigurationAndStartsAfter100MovesWithNone() {
		assertTrue(f.moveUntil(() -> f.applet.menu instanceof SetupPanel, 400));
		choose(3, 1, 2);	// level
		assertFalse(f.moveUntil(f::playing, 300));
		assertTrue(f.applet.menu instanceof SetupPanel);

		choose(2, 3 + 2, 4);	// player 1 becomes a computer player
		assertFalse(f.moveUntil(f::playing, 95));
		assertTrue(f.moveUntil(f::playing, 10));
		assertEquals(2, f.game.currentlevel);
	}

	@Test
	public void setThemeOutsideTheFourThemesKeepsTheCurrentOne() {
		f.game.setTheme(2);
		f.game.setTheme(4);
		f.game.setTheme(-1);
		assertEquals(2, f.game.currenttheme);
	}
}
