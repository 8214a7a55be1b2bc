/*
 * Setup menu state: init builds a panel of selectors for each player slot, level and theme,
 * preselected from the game, and resets all win counts for a new match. Choices arrive through
 * SetupPanel; move applies level and theme changes each tick so the backdrop shows them, and
 * starts play after 100 idle ticks when no human is configured. done applies the last choices and
 * clears the level for play.init to rebuild.
 */
package bomber;

import game.awt.AppletGame;
import game.awt.GameConstants;

import java.awt.GridLayout;

import util.Arrays;
import util.State;
import util.awt.MenuPanel;

class ConfigState implements State
{
	int nextlevel;
	int nexttheme;
	int timeout;

	final BomberGame game;

	ConfigState( final BomberGame game )
	{
		this.game = game;
	}

	void resetTimeout()
	{
		// -1 disables the countdown: move's timeout--==0 test only fires when counting down from 0
		// or more.
		timeout = game.countHumanPlayers()>0?-1:100;
	}

	void updateGame()
	{
		if (nexttheme!=game.currenttheme) {
			game.setTheme(nexttheme);
		}
		if (nextlevel!=game.currentlevel) {
			// The level index is stored before LEVELS is read, so currentlevel and the shown map
			// stay in step.
			game.setLevel(BomberGame.LEVELS[game.currentlevel=nextlevel]);
		}
	}

	public void init()
	{
		System.out.println("config.init()");
		game.removeActive();
		resetTimeout();
		nextlevel = game.currentlevel;
		nexttheme = game.currenttheme;
		Object playerimg[] = { game.img_players[0],game.img_players[1],game.img_players[2],game.img_players[3] };
		Object themeimg[] = { game.img_themes[0][2],game.img_themes[1][2],game.img_themes[2][2],game.img_themes[3][2] };
		Object content[][] = { 	
			{ GameConstants.headline, "Bombergame Setup" },
			{ GameConstants.small, "Change selection using Page Up,Page Down and Tab or with the mouse" },
			{ new GridLayout(5,3), GameConstants.bold, "Player", "Team","Setup",GameConstants.plain, playerimg, BomberGame.TEAMNAME, GameConstants.small, BomberGame.CONTROLLERNAME,
					GameConstants.plain, playerimg, BomberGame.TEAMNAME, GameConstants.small, BomberGame.CONTROLLERNAME,
					GameConstants.plain, playerimg, BomberGame.TEAMNAME, GameConstants.small, BomberGame.CONTROLLERNAME,
					GameConstants.plain, playerimg, BomberGame.TEAMNAME, GameConstants.small, BomberGame.CONTROLLERNAME,
					GameConstants.plain,
			},
			{ new GridLayout(2,2), GameConstants.bold, "Level:", GameConstants.plain, BomberGame.LEVELNAME,
					GameConstants.bold, "Theme:", GameConstants.plain, themeimg,
			},
			{ new DemoButton(this, "Demo"), new AppletGame.ActionButton(game, "Start game", game.play),
			},
		};
		MenuPanel panel = new SetupPanel(this,content,GameConstants.plain,BomberGame.bg,BomberGame.fg);
		// Selectors in row 2 follow the three headers: slot i's image, team and controller sit at
		// 3+3i, 4+3i and 5+3i, the layout SetupPanel decodes.
		for (int i=0;i<4;i++) {
			panel.setSelection(2,3+i*3+0,game.playerconfig[i][0]);
			panel.setSelection(2,3+i*3+1,game.playerconfig[i][1]);
			panel.setSelection(2,3+i*3+2,game.playerconfig[i][2]);
		}
		panel.setSelection(3,1,game.currentlevel);
		panel.setSelection(3,3,game.currenttheme);
		game.applet.setMenu(panel);
		Arrays.fill(game.playeractive,false);
		Arrays.fill(game.teamactive,false);
		Arrays.fill(game.playerwins,0);
		Arrays.fill(game.teamwins,0);
	}

	public void move()
	{
		if (timeout--==0) {
			game.setState(game.play);
		} else {
			updateGame();
		}
	}

	public void done()
	{
		updateGame();
		game.applet.setMenu(null);
		game.setLevel(null);
		System.out.println("config.done()");
	}

}
