/*
 * Menu panel that writes each focused selector back into the game: row 2 into playerconfig, row 3
 * into the next level and theme, restarting the idle timeout.
 */
package bomber;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import util.awt.MenuPanel;

class SetupPanel extends MenuPanel
{

	private final ConfigState parent;

	SetupPanel( final ConfigState parent, Object content, Font f, Color bg, Color fg )
	{
		super(content,f,bg,fg);
		this.parent = parent;
	}

	protected void childGotFocus( Component child )
	{
		int o[] = getPath(this,child);
		if (o.length!=3) {
			return;
		}
		if (o[0]==2) {
			// Example: path {2, 7, 1} becomes index 4, which is slot 1, column 1, so slot 1 joins
			// team 1.
			o[1] -= 3;
			parent.game.playerconfig[o[1]/3][o[1]%3] = o[2];
		}
		if (o[0]==3) {
			if (o[1]==1) {
				parent.nextlevel = o[2];
			}
			if (o[1]==3) {
				parent.nexttheme = o[2];
			}
		}
		parent.resetTimeout();
	}

}
