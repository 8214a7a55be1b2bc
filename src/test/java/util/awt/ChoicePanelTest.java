/*
 * Builds a ChoicePanel by putting the given choices into a one-cell MenuPanel and taking the panel
 * back out of its component tree. It then checks the panel's sizes and how page keys move the
 * selection. Key presses go straight to a component's listeners, so no window or focus is needed.
 */
package util.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.Test;

public class ChoicePanelTest {
	ChoicePanel choicePanel(Object... choices) {
		// One row with one cell, and that cell holds the whole choices array.
		Object content[][] = { { choices } };
		MenuPanel menu = new MenuPanel(content, new Font("Monospaced", Font.PLAIN, 12), Color.black, Color.white);
		// Expects the panel to be the first child of the menu's first child; if the layout
		// differs, this cast fails.
		return (ChoicePanel)((Container)menu.getComponent(0)).getComponent(0);
	}

	/** Hands a key press to every key listener of the component, as AWT does. */
	void press(Component c, int keycode) {
		KeyListener listeners[] = c.getKeyListeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, keycode, KeyEvent.CHAR_UNDEFINED));
		}
	}

	@Test
	public void aChoicePanelIsAsWideAsItsWidestChoiceWhenThatIsTheFirst() {
		ChoicePanel choice = choicePanel("a rather wide first choice", "b");
		int widest = choice.getComponent(0).getPreferredSize().width;
		// Neither the preferred nor the minimum width may fall below that of the first choice,
		// which is the widest one.
		assertTrue(choice.getPreferredSize().width >= widest);
		assertTrue(choice.getMinimumSize().width >= choice.getComponent(0).getMinimumSize().width);
	}

	@Test
	public void pageKeysMoveByOneChoiceAndWrapAround() {
		ChoicePanel choice = choicePanel("a", "b", "c");
		// With three choices, the panel starts on the last one, index 2.
		assertEquals(2, choice.getSelection());
		// PAGE_DOWN from the last choice wraps around to index 0.
		press(choice.scrollbar, KeyEvent.VK_PAGE_DOWN);
		assertEquals(0, choice.getSelection());

		ChoicePanel single = choicePanel("only");
		// With a single choice, PAGE_UP wraps back onto it, and that choice must stay visible.
		press(single.getComponent(0), KeyEvent.VK_PAGE_UP);
		assertEquals(0, single.getSelection());
		assertTrue(single.getComponent(0).isVisible());
	}
}
