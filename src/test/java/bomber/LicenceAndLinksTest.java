/*
 * Checks the licence nag and the splash link. getNagMessage returns a panel only for a host other
 * than a local file or the game's own site. setMenu(null) shows a nag that has been set, inside
 * the applet. The splash's link button hands its address to the fixture's applet context, which
 * records it instead of opening it.
 */
package bomber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import game.awt.AppletGame;
import util.awt.MenuPanel;
import util.awt.TextLabel;

public class LicenceAndLinksTest {
	BomberFixture f = new BomberFixture();

	@After
	public void tearDown() {
		f.dispose();
	}

	/**
	 * Reads the first line of a TextLabel through its lines field, opened with setAccessible,
	 * turning that char array into a String.
	 */
	static String text(Component label) throws Exception {
		Field lines = TextLabel.class.getDeclaredField("lines");
		lines.setAccessible(true);
		return new String(((char[][])lines.get(label))[0]);
	}

	@Test
	public void nagPanelOnlyForOtherHostsAndShownInPlaceOfNoMenu() throws Exception {
		assertNull(f.game.getNagMessage(new URL("file:/home/player/")));
		assertNull(f.game.getNagMessage(new URL("http://www.bomber-arcade.example/play/")));
		Component nag = f.game.getNagMessage(new URL("http://games.example.org/bomber/"));
		assertTrue(nag instanceof MenuPanel);
		assertEquals("This Game is not licensed to run on games.example.org",
				text(((Container)((Container)nag).getComponent(0)).getComponent(0)));

		f.applet.setNag(nag);
		f.applet.setMenu(null);
		assertSame(nag, f.applet.menu);
		assertSame(f.applet, nag.getParent());
	}

	@Test
	public void splashLinkHandsItsAddressToTheAppletContext() throws Exception {
		f.move(1);
		// Component 3 of the splash menu is the row holding the link button at index 1.
		Container row = (Container)((Container)f.applet.menu).getComponent(3);
		((AppletGame.AppletURLButton)row.getComponent(1)).action();
		assertEquals(Arrays.asList(new URL("http://www.bomber-arcade.example")), f.shown);
	}
}
