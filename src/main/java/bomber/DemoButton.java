/*
 * Button that loads the all-computer demo configuration into the player slots, picks level 0 and
 * theme 2, and starts play; ConfigState.done applies the level and theme.
 */
package bomber;

import util.awt.TextButton;

class DemoButton extends TextButton {

	private final ConfigState parent;

	DemoButton( final ConfigState parent, final String label )
	{
		super(label);
		this.parent = parent;
	}

	public void action()
	{
		for (int i=0;i<parent.game.playerconfig.length;i++) {
			for (int j=0;j<parent.game.playerconfig[i].length;j++) {
				parent.game.playerconfig[i][j] = parent.game.democonfig[i][j];
			}
		}
		parent.nextlevel = 0;
		parent.nexttheme = 2;
		parent.game.setState(parent.game.play);
	}

}
