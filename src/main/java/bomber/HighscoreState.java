/*
 * Round results state: init clears players and bombs and shows trophy rows for active teams and
 * players, titled Game Over once someone has 5 wins. It leaves on timeout or the OK button through
 * setState(null); done then starts another round or, after a decided match, returns to setup.
 */
package bomber;

import game.awt.GameConstants;

import java.awt.Dimension;
import java.awt.GridLayout;

import util.State;
import util.awt.MenuPanel;
import util.awt.SpaceLabel;

class HighscoreState implements State
{

	int maxwins;
	int timeout;

	final BomberGame game;

	HighscoreState( final BomberGame game )
	{
		this.game = game;
	}

	/**
	 * Builds a grid with one row per active entry: label, one trophy per win up to maxwins, 40x40
	 * blank space for the rest, and the GridLayout stored last. Example: 2 wins with maxwins 5
	 * give label, 2 trophies, 3 blanks.
	 */
	public Object[] createStats( boolean active[], Object label[], int wins[], int maxwins )
	{
		int cols = maxwins+1;
		int rows = game.countTrue(active);
		Object o[] = new Object[cols*rows+1];
		o[cols*rows] = new GridLayout(rows,cols);
		Dimension l = new Dimension(40,40);
		for (int i=0,j=0;i<active.length;i++) {
			if (active[i]) {
				o[j*cols+0] = label[i];
				for (int k=0;k<Math.min(wins[i],maxwins);k++) {
					o[j*cols+1+k] = game.trophy;
				}
				for (int k=wins[i];k<maxwins;k++) {
					o[j*cols+1+k] = l;
				}
				j++;
			}
		}
		return o;
	}

	public void init()
	{
		System.out.println("highscore.init()");
		game.removeActive();
		maxwins = game.countMaxWins();
		timeout = game.countHumanPlayers()>0?-1:100;
		Object playerlabel[] = new Object[game.playeractive.length];
		for (int i=0;i<game.playeractive.length;i++) {
			playerlabel[i] = game.img_players[game.playerconfig[i][0]];
		}
		Object content[][] = { { GameConstants.headline, maxwins>=5?"Game Over":"Round Over" },
			{ new SpaceLabel(new Dimension(200,1),BomberGame.fg) },
			{ GameConstants.bold, "Team Statistics" },
			createStats(game.teamactive,BomberGame.TEAMNAME,game.teamwins,5),
			{ new SpaceLabel(new Dimension(200,1),BomberGame.fg) },
			{ GameConstants.bold, "Player Statistics" },
			createStats(game.playeractive,playerlabel,game.playerwins,5),
			{ new SpaceLabel(new Dimension(200,1),BomberGame.fg) },
			{ new OkButton(this,"OK") },
		};
		game.applet.setMenu(new MenuPanel(content,GameConstants.plain,BomberGame.bg,BomberGame.fg));
	}

	public void move()
	{
		if (timeout--==0) {
			game.setState(null);
		}
	}

	public void done()
	{
		// Five wins for any active team or player ends the match.
		game.setState(maxwins<5?game.play:game.config);
		game.applet.setMenu(null);
		game.setLevel(null);
		System.out.println("highscore.done()");
	}

}
