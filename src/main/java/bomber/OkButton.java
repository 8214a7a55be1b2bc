/*
 * Button that ends the highscore state; HighscoreState.done picks the next state.
 */
package bomber;

import util.awt.TextButton;

class OkButton extends TextButton {

	private final HighscoreState parent;

	OkButton( final HighscoreState parent, final String label )
	{
		super(label);
		this.parent = parent;
	}

	public void action()
	{
		parent.game.setState(null);
	}

}
