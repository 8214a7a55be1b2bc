package util.awt;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import org.junit.Test;

public class ChoicePanelTest {
	@Test
	public void aChoicePanelIsAsWideAsItsWidestChoiceWhenThatIsTheFirst() {
		Object content[][] = { { new Object[] { "a rather wide first choice", "b" } } };
		MenuPanel menu = new MenuPanel(content, new Font("Monospaced", Font.PLAIN, 12), Color.black, Color.white);
		ChoicePanel choice = (ChoicePanel)((Container)menu.getComponent(0)).getComponent(0);
		int widest = choice.getComponent(0).getPreferredSize().width;
		assertTrue(choice.getPreferredSize().width >= widest);
		assertTrue(choice.getMinimumSize().width >= choice.getComponent(0).getMinimumSize().width);
	}
}
