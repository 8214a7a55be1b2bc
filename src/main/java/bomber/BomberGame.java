/*
 * Runs a grid-based bomb game: a chain of State objects (splash, config, play, waitforbombs,
 * highscore) drives each round, and the world holds tile, player, bomb, flame and extra items that
 * setLevel builds from text maps. Items snap to 32-unit cells, and ActiveItem moves them step by
 * step against nearby Obstacle items, falling where no floor is below. HumanPlayer steers from key
 * masks. ComputerPlayer, at each cell, rebuilds a grid view of danger and value around itself and
 * searches short paths to choose a move and decide on a bomb. Bombs count down, then burn Burnable
 * items along four rays of length strength.
 */
package bomber;

import game.awt.AppletGame;
import game.awt.GameConstants;
import game.awt.VisibleIntItem;
import game.base.Active;
import game.base.World;
import game.sound.Audible;
import game.sound.AudioPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.ImageFilter;
import java.net.URL;
import java.util.StringTokenizer;

import util.ArrayList;
import util.Arrays;
import util.Collections;
import util.Comparator;
import util.State;
import util.awt.FlipImageFilter;
import util.awt.MenuPanel;
import util.awt.PreviewLabel;

public class BomberGame extends AppletGame implements GameConstants {

	/**
	 * Index into LEVELS and LEVELNAME; ConfigState.updateGame changes it.
	 */
	protected int currentlevel = 0;
	/**
	 * First index of img_themes, 0 to 3; setTheme only stores values in that range.
	 */
	protected int currenttheme = 0;
	/**
	 * Each row is one player slot: image index, team index, controller type. Types 0-3 are human
	 * key sets, 4-7 computer personalities and 8 inactive, in CONTROLLERNAME order; play.init
	 * activates slots below 8, and SetupPanel and DemoButton rewrite these values.
	 */
	protected int playerconfig[][] = {	{0,0,0},	// PlayerImg 0, Team A, Human
										{1,1,4},	// PlayerImg 1, Team B, Computer Suicidal Maniac
										{2,2,8},	// PlayerImg 2, Team C, Not Active
										{3,3,8},	// PlayerImg 3, Team D, Not Active
	};

	// Configuration for demo mode

	protected int democonfig[][] = {	{0,0,4},	// PlayerImg 0, Team A, Computer Suicidal Maniac
										{1,0,7},	// PlayerImg 1, Team A, Computer Average Guy
										{2,1,5},	// PlayerImg 2, Team B, Computer Pacifist
										{3,1,6},	// PlayerImg 3, Team B, Computer Navy Seal
	};

	/**
	 * setLevel parses each map one line per row: '#' stone on floor, 'O' earth on floor, 'o' earth
	 * on floor one time in three, 'w' burnable floor, 'u' 'd' 'l' 'r' force floors, '_' and 'x' a
	 * hole, a digit 0-3 the start of that slot if active, any other character plain floor. Rows
	 * may differ in length; the widest one sets the centering.
	 */
	static final String[] LEVELS = {
				"#################\n" +
				"#0 ooooooooooo 2#\n" +
				"# #o#o#o#o#o#o# #\n" +
				"#ooooooooooooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#ooooooooooooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#ooooooooooooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#ooooooooooooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#ooooooooooooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#ooooooooooooooo#\n" +
				"# #o#o#o#o#o#o# #\n" +
				"#3 ooooooooooo 1#\n" +
				"#################\n",

				"#################\n" +
				"#0roooooooooood2#\n" +
				"#ruo#o#o#o#o#ord#\n" +
				"#ooooooooooooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#ooooooooooooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#oooooorodoooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#oooooouoloooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#ooooooooooooooo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#ooooooooooooooo#\n" +
				"#ulo#o#o#o#o#odl#\n" +
				"#3uoooooooooool1#\n" +
				"#################\n",

				"#################\n" +
				"#0 rodolorodol 2#\n" +
				"# #o#o#o#o#o#o# #\n" +
				"#douodololorodoo#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#rouododororolou#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#uodolorodouorol#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#louodorololodou#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#rououodorodolod#\n" +
				"#o#o#o#o#o#o#o#o#\n" +
				"#rodouorouolorod#\n" +
				"# #o#o#o#o#o#o# #\n" +
				"#3 uorolodouou 1#\n" +
				"#################\n",

				"#################\n" +
				"#0wwwwwwwwwwwww2#\n" +
				"#wwwwwwwwwwwwwww#\n" +
				"#wwwwwwwwwwwwwww#\n" +
				"#wwwwwwwwwwwwwww#\n" +
				"#wwwwwwwwwwwwwww#\n" +
				"#wwwwwOOOOOwwwww#\n" +
				"#wwwwwOOOOOwwwww#\n" +
				"#wwwwwOOOOOwwwww#\n" +
				"#wwwwwOOOOOwwwww#\n" +
				"#wwwwwOOOOOwwwww#\n" +
				"#wwwwwwwwwwwwwww#\n" +
				"#wwwwwwwwwwwwwww#\n" +
				"#wwwwwwwwwwwwwww#\n" +
				"#wwwwwwwwwwwwwww#\n" +
				"#3wwwwwwwwwwwww1#\n" +
				"#################\n",

				"#################\n" +
				"#0 owowowowowo 2#\n" +
				"# #w#w#w#w#w#w# #\n" +
				"#owowowowowowowo#\n" +
				"#w#w#w#w#w#w#w#w#\n" +
				"#owowowowowowowo#\n" +
				"#w#w#w#w#w#w#w#w#\n" +
				"#owowowowowowowo#\n" +
				"#w#w#w#w#w#w#w#w#\n" +
				"#owowowowowowowo#\n" +
				"#w#w#w#w#w#w#w#w#\n" +
				"#owowowowowowowo#\n" +
				"#w#w#w#w#w#w#w#w#\n" +
				"#owowowowowowowo#\n" +
				"# #w#w#w#w#w#w# #\n" +
				"#3 owowowowowo 1#\n" +
				"#################\n",


				"_________________\n" +
				"_0  _ o _ o _ o2_\n" +
				"_oOowoOowoO woO _\n" +
				"_ o _ o _ o _ o _\n" +
				"__w___w___w___w__\n" +
				"_   _ o _ o _ o _\n" +
				"_oOowoOowoOowoOo_\n" +
				"_ o _ o _ o _ o _\n" +
				"__w___w___w___w__\n" +
				"_ o _ o _ o _ o _\n" +
				"_oOowoOowoOowoOo_\n" +
				"_   _ o _ o _ o _\n" +
				"__w___w___w___w__\n" +
				"_ o _ o _ o _ o _\n" +
				"_ OowoOowoOowoO _\n" +
				"_3o _ o _ o _ o1_\n" +
				"_________________\n",


				"#################\n" +
				"#0  # o # o # o2#\n" +
				"#oOoOoOoOoO OoO #\n" +
				"# o # o # o # o #\n" +
				"##O###O###O###O##\n" +
				"#   # o # o # o #\n" +
				"#oOoOoOoOoOoOoOo#\n" +
				"# o # o # o # o #\n" +
				"##O###O###O###O##\n" +
				"# o # o # o # o #\n" +
				"#oOoOoOoOoOoOoOo#\n" +
				"#   # o # o # o #\n" +
				"##O###O###O###O##\n" +
				"# o # o # o # o #\n" +
				"# OoOoOoOoOoOoO #\n" +
				"#3o # o # o # o1#\n" +
				"#################\n",

				"OOOOOOOOOOOOOOOOO\n" +
				"OrrdOrrdOrrdOrrdO\n" +
				"Ou0dOuOdOuOdOu2dO\n" +
				"OuOrruOdOuOrruOdO\n" +
				"OuOOOOOdOuOOOOOdO\n" +
				"OullOdllOullOdllO\n" +
				"OOOuOdOOOOOuOdOOO\n" +
				"OrruOrrrrrruOrrdO\n" +
				"OuOOOOOOOOOOOOOdO\n" +
				"OuOdllllOdllllOdO\n" +
				"OuOdOOOuOdOOOuOdO\n" +
				"OullOrruOrrdOullO\n" +
				"OOOOOuuOOOOdOOOOO\n" +
				"OrrdOullOdllOrrdO\n" +
				"OuOdOOOuOdOOOuOdO\n" +
				"OuOrrrruOrrrruOdO\n" +
				"O3OOOOOOOOOOOOO1O\n",

				"OOOOOOO___OOOOOOO\n" +
				"O     O___O     O\n" +
				"### ###___### ###\n" +
				"___ _________ ___\n" +
				"___ _________ ___\n" +
				"___0_________2___\n" +
				"___ _________ ___\n" +
				"### ###___### ###\n" +
				"O               O\n" +
				"### ###___### ###\n" +
				"___ _________ ___\n" +
				"___3_________1___\n" +
				"___ _________ ___\n" +
				"___ _________ ___\n" +
				"### ###___### ###\n" +
				"O     O___O     O\n" +
				"OOOOOOO___OOOOOOO\n",

				"OOOOOOOOO__OOOOOO\n" +
				"OrrrrrrdO__OdlllO\n" +
				"Ou0dOOOdO__Od2ruO\n" +
				"OullO_OdOOOOdOOOO\n" +
				"OOOOO_OdllllllllO\n" +
				"______OdrrrrrrduO\n" +
				"______OdurrrrdduO\n" +
				"______OduurrddduO\n" +
				"______OduuuuldduO\n" +
				"__OOOOOduuulllduO\n" +
				"__OdlllluullllluO\n" +
				"__OddlluurrrrrruO\n" +
				"__OddruuuuOOOOOOO\n" +
				"__OdrrruuuOOOOOO\n" +
				"OOOrrrrruulllllO_\n" +
				"d3OuOOOOOOOO1ruO_\n" +
				"rrruO______OOOOO_\n",

				"OOOOOOOOOOOOOOOOO\n" +
				"OOOOOOOOOOOOOOOOO\n" +
				"OOO OOOOOOOOO OOO\n" +
				"OO 0 OOOOOOO 2 OO\n" +
				"OOO OOOOOOOOO OOO\n" +
				"OOOOOOOOOOOOOOOOO\n" +
				"OOOOOOOOOOOOOOOOO\n" +
				"OOOOOOOOOOOOOOOOO\n" +
				"OOOOOOOOOOOOOOOOO\n" +
				"OOOOOOOOOOOOOOOOO\n" +
				"OOOOOOOOOOOOOOOOO\n" +
				"OOO OOOOOOOOO OOO\n" +
				"OO 3 OOOOOOO 1 OO\n" +
				"OOO OOOOOOOOO OOO\n" +
				"OOOOOOOOOOOOOOOOO\n" +
				"OOOOOOOOOOOOOOOOO\n"
	};


	/**
	 * Menu colors shared with ConfigState and HighscoreState.
	 */
	protected static final Color bg = new Color(32,32,32);
	protected static final Color fg = new Color(255,255,255);


	/**
	 * Indexed by controller type, so entries 0-3 give each human's key layout, 4-7 the computer
	 * personalities and 8 the inactive slot; ConfigState shows it as the selector for playerconfig
	 * column 2.
	 */
	static final String[] CONTROLLERNAME = {	"Human   : u  enter\n         ldr      ",
												"Human   : w  tab  \n         asd      ",
												"Human   : i  space\n         jkl       ",
												"Human   : 8  5    \n         426      ",
												"Computer:Suicidal \n          Maniac  ",
												"Computer:Pacifist \n                  ",
												"Computer:Navy Seal\n                  ",
												"Computer: Average \n            Guy   ",
												"Not active        \n                  "
	};

	static final String[] TEAMNAME = { "A","B","C","D" };
	static final String[] THEMENAME = { "Standard","Lego","Desert","Computer" };
	/**
	 * Must stay parallel to LEVELS, since the level selector index becomes currentlevel.
	 */
	static final String[] LEVELNAME = {	"Standard",
										"Redirection",
										"Force Field",
										"Swiss Chese",
										"Woodwork",
										"Matrix",
										"Cube",
										"Peano",
										"Space Station",
										"Strange Attractor",
										"Can you dig it?"
	};

	/**
	 * Personality tables are indexed by controller type minus 4 (0 for type 4 up to 3 for type 7).
	 * MINLIFETIME is the least number of ticks the own cell must stay unburnt before a computer
	 * bombs it; COMBATDIST2 is the squared cell distance to the nearest enemy beyond which earth
	 * gains value as a digging target.
	 */
	static final int[] MINLIFETIME = { 20,60,60,50 };
	static final int[] COMBATDIST2 = {  9, 4, 9, 9 };

	/**
	 * Rows by personality, columns by extra kind (0 strength, 1 bomb count, 2 speed, 3 kick, 4
	 * drop all): value of standing on an uncovered extra. The negative last column steers
	 * computers away from drop all.
	 */
	static final int[][] EXTRAPOSVALUE = {	{ 40, 40, 60, 60,-80 },
											{ 20, 20, 80, 80,-80 },
											{ 40, 40, 60, 60,-80 },
											{ 40, 40, 60, 60,-80 },
	};
	/**
	 * Value of an uncovered extra lying in a planned blast; negative, so a computer avoids blowing
	 * up pickups.
	 */
	static final int[][] EXTRABURNVALUE = {	{-40,-40,-60,-60,  0 },
											{-40,-40,-60,-60,-20 },
											{-40,-40,-60,-60,  0 },
											{-40,-40,-60,-60,  0 },
	};

	/**
	 * Worth of an enemy inside a planned blast and of standing on its cell; row 1 (type 5) scores
	 * enemies in a blast at -100, so that personality avoids bombing them.
	 */
	static final int ENEMYBURNVALUE[] = {  100, -100, 100, 100 };
	static final int ENEMYPOSVALUE[]  = {  -20,  -50, -20, -20 };

	/**
	 * Teammates in a blast or on a cell are penalized alike for all personalities.
	 */
	static final int FRIENDBURNVALUE[] = { -50, -50, -50, -50 };
	static final int FRIENDPOSVALUE[]  = { -20, -20, -20, -20 };

	/**
	 * Also the radix for Character.digit in setLevel, so only '0' to '3' count as player starts.
	 */
	static final int MAXPLAYERS	= 4;	// maximum number of players total
	static final int MAXTEAMS	= 4;	// maximum number of teams total
	/**
	 * play.move ends the round once movecount passes this many ticks.
	 */
	static final int MAXMOVES	= 3600;	// maximum number of moves per game

	/**
	 * Bits of the mask from getControls, tested in HumanPlayer.move.
	 */
	static final int CONTROL_UP		= 0x01;
	static final int CONTROL_DOWN	= 0x02;
	static final int CONTROL_LEFT	= 0x04;
	static final int CONTROL_RIGHT	= 0x08;
	static final int CONTROL_BOMB	= 0x10;

	/**
	 * Height of an item box; floors lie at z -WALL to -1, so players, bombs and walls start at z 0
	 * on top of them.
	 */
	public static final int WALL = 8;
	/**
	 * Cell size in world units; it must stay a power of two because toGrid and onGrid mask with
	 * GRID-1.
	 */
	public static final int GRID = 32;

	/**
	 * Rounds to the nearest cell corner, halves upward: 47 gives (47+16)&~31 = 32, 48 gives 64,
	 * and -17 gives -1&~31 = -32, because the mask floors in two's complement.
	 */
	public static final int toGrid ( int v ) {
		return (v + GRID/2) & ~(GRID-1);
	}

	/**
	 * True when v is a multiple of GRID, negatives included.
	 */
	public static final boolean onGrid ( int v ) {
		return (v & (GRID-1)) == 0;
	}

	public static final boolean onGrid ( int x, int y ) {
		return onGrid(x) && onGrid(y);
	}

	public static final boolean onGrid ( int x, int y, int z  ) {
		return onGrid(x) && onGrid(y) && onGrid(z);
	}

	public static final int sgn ( int v ) {
		if (v<0) {
			return  -1;
		} if (v>0) {
			return  1;
		} else {
			return 0;
		}
	}

	// States

	State splash = new State() 
	{
		// Ticks left before the splash may end, counted down in move.
		int timeout;

		// Shows the title menu and queues every image in the cache; getImages in done reads them
		// once loading is complete.
		public void init() 
		{
			timeout = 60;
			Object content[][] = {	{ headline, "BomberGame" },
									{ plain, "(C) Alex Sample, 2000\n \n"+
											 "Code by Alex Sample\n"+
											 "Graphics by Chris Example\n \n",
									},
									{ "Loading Image ",new PreviewLabel(new Dimension(40,40)) },
									{ small, "Please visit us at", Color.blue, new AppletURLButton(BomberGame.this, "www.bomber-arcade.example", "http://www.bomber-arcade.example"),
									},
									{ small, "developed using ",Color.blue,new AppletURLButton(BomberGame.this, "AnyJ 2.0", "http://www.netcomputing.de"),
									 	 fg, "for", Color.blue, new AppletURLButton(BomberGame.this, "Linux", "http://www.linux.org"),
									},
			};
			System.out.println( "splash.init()" );
			applet.setMenu(new MenuPanel(content,plain,bg,fg));
			loadImages();
		}

		public void move() 
		{
			// Ends only after at least 60 ticks and once the cache reports all images loaded.
			if (timeout-- <= 0) {
				if (cache.isComplete()) {
					setState(play);
				}
			}
		}

		// Whatever state move asked for, done requests config when the applet parameter config is
		// true and play otherwise, after the images are filtered and stored.
		public void done() 
		{
			applet.showStatus( "Filtering Images" );
			getImages();
			applet.showStatus( "" );
			if ("true".equalsIgnoreCase(applet.getParameter("config"))) {
				setState(config);
			} else {
				setState(play);
			}
			applet.setMenu(null);
			System.out.println( "splash.done()" );
		}

	};

	State config = new ConfigState(this);
	State play = new State()
	{
		public void init()
		{
			// setLevel places a player only where playeractive is set, so the flags are computed
			// from playerconfig before the level is built.
			System.out.println("play.init()");
			Arrays.fill(playeractive,false);
			Arrays.fill(teamactive,false);
			for (int i=0;i<playerconfig.length;i++) {
				if (playerconfig[i][2]<8) {
					playeractive[i] = true;
					teamactive[playerconfig[i][1]] = true;
				}
			}
			setLevel(LEVELS[currentlevel]);
			movecount = 0;
			winnerteam = -1;
			// Key state left over from the menu is cleared before the round begins.
			applet.keyhandler.clear();
		}

		public void move()
		{
			// Escape returns to setup. After more than MAXMOVES ticks the round goes to highscore
			// with winnerteam still -1, so no win is credited; with one or no team alive,
			// waitforbombs lets the remaining bombs go off first.
			if (applet.keyhandler.isPressed(KeyEvent.VK_ESCAPE)) {
				setState(config);
			} else if (movecount++>MAXMOVES) {
				setState(highscore);
			} else if (countTeams()<=1) {
				setState(waitforbombs);
			}
		}

		public void done()
		{
			System.out.println("play.done()");
		}
	};


	State waitforbombs = new State()
	{

		public void init()
		{
			// Setting bombcount to 0 stops every player laying new bombs, since tryMove and
			// countFreeBombs only look at the first bombcount slots.
			for (int i=0;i<players.length;i++) {
					if (players[i]!=null) {
						players[i].bombcount = 0;
					}
			}
		}

		public void move()
		{
			// Once every Bomb item has exploded, no more players can die and the result is final.
			if (countBombs()<=0) {
				setState(highscore);
			}
		}

		public void done()
		{
			// The winner is decided only after the bombs are gone, so a chain that kills the last
			// team leaves -1 and credits nobody; every surviving player, all of the winning team,
			// gets a win too.
			winnerteam = getWinnerTeam();
			if (winnerteam>=0) {
				teamwins[winnerteam]++;
				for (int i=0;i<players.length;i++) {
					if ((players[i]!=null)&&players[i].isAlive()) {
						playerwins[i]++;
					}
				}
			}
		}

	};

	State highscore = new HighscoreState(this);

	/**
	 * Indexed by player slot; setLevel fills active slots only, so inactive entries stay null.
	 */
	protected Player players[] = new Player[MAXPLAYERS];
	protected boolean playeractive[] = new boolean[MAXPLAYERS];	// check if player plays this round
	protected int playerwins[] = new int[MAXPLAYERS];			// number won per player
	protected boolean teamactive[] = new boolean[MAXTEAMS];
	protected int teamwins[] = new int[MAXTEAMS];				// number won per team

	/**
	 * Team index after a round, or -1 for none.
	 */
	protected int winnerteam = -1;
	protected int movecount = 0;

	// graphics

	Image img_themes[][] = new Image[4][8];
	Image trophy;
	Image img_players[] = new Image[4];
	Image extra[] = new Image[5];
	/**
	 * Stays null until getImages runs in splash.done.
	 */
	Image bomb_ani[] = null;
	/**
	 * Index 0 is the center flame; pairs 1/2, 3/4, 5/6 and 7/8 hold middle and end pieces for
	 * north, east, south and west, matching the beg values passed to Bomb.fire.
	 */
	Image fire_ani[][] = new Image[9][];

	public BomberGame( BomberApplet applet ) {
		super(applet);
	}

	void loadImages()
	{
		// Each path queued here must match one read in getImages, which runs only after the cache
		// has finished.
		cache.loadImage("images/std/fels.gif");
		cache.loadImage("images/std/erde.gif");
		cache.loadImage("images/std/stein.gif");
		cache.loadImage("images/std/holz.gif");
		cache.loadImage("images/std/felsu.gif");
		cache.loadImage("images/std/felsd.gif");
		cache.loadImage("images/std/felsl.gif");
		cache.loadImage("images/std/felsr.gif");
		cache.loadImage("images/lego/fels.gif");
		cache.loadImage("images/lego/erde.gif");
		cache.loadImage("images/lego/stein.gif");
		cache.loadImage("images/lego/holz.gif");
		cache.loadImage("images/lego/felsu.gif");
		cache.loadImage("images/lego/felsd.gif");
		cache.loadImage("images/lego/felsl.gif");
		cache.loadImage("images/lego/felsr.gif");
		cache.loadImage("images/desert/fels.gif");
		cache.loadImage("images/desert/erde.gif");
		cache.loadImage("images/desert/stein.gif");
		cache.loadImage("images/desert/holz.gif");
		cache.loadImage("images/desert/felsu.gif");
		cache.loadImage("images/desert/felsd.gif");
		cache.loadImage("images/desert/felsl.gif");
		cache.loadImage("images/desert/felsr.gif");
		cache.loadImage("images/computer/fels.gif");
		cache.loadImage("images/computer/erde.gif");
		cache.loadImage("images/computer/stein.gif");
		cache.loadImage("images/computer/holz.gif");
		cache.loadImage("images/computer/felsu.gif");
		cache.loadImage("images/computer/felsd.gif");
		cache.loadImage("images/computer/felsl.gif");
		cache.loadImage("images/computer/felsr.gif");
		cache.loadImage("images/players/player0.gif");
		cache.loadImage("images/players/player1.gif");
		cache.loadImage("images/players/player2.gif");
		cache.loadImage("images/players/player3.gif");
		cache.loadImage("images/misc/extra0.gif");
		cache.loadImage("images/misc/extra1.gif");
		cache.loadImage("images/misc/extra2.gif");
		cache.loadImage("images/misc/extra3.gif");
		cache.loadImage("images/misc/extra4.gif");
		cache.loadImage("images/misc/pokal.gif");
		cache.loadImage("images/animations/bomb.ani.gif");
		cache.loadImage("images/animations/firem.gif");
		cache.loadImage("images/animations/firelm.gif");
		cache.loadImage("images/animations/firele.gif");
	}

	void getImages()
	{
		// Each theme row holds eight tiles: 0 floor, 1 earth, 2 stone, 3 burnable floor, 4-7 force
		// floors up, down, left, right, as the paint methods index them.
		img_themes[0][0] = cache.getImage("images/std/fels.gif");
		img_themes[0][1] = cache.getImage("images/std/erde.gif");
		img_themes[0][2] = cache.getImage("images/std/stein.gif");
		img_themes[0][3] = cache.getImage("images/std/holz.gif");
		img_themes[0][4] = cache.getImage("images/std/felsu.gif");
		img_themes[0][5] = cache.getImage("images/std/felsd.gif");
		img_themes[0][6] = cache.getImage("images/std/felsl.gif");
		img_themes[0][7] = cache.getImage("images/std/felsr.gif");
		img_themes[1][0] = cache.getImage("images/lego/fels.gif");
		img_themes[1][1] = cache.getImage("images/lego/erde.gif");
		img_themes[1][2] = cache.getImage("images/lego/stein.gif");
		img_themes[1][3] = cache.getImage("images/lego/holz.gif");
		img_themes[1][4] = cache.getImage("images/lego/felsu.gif");
		img_themes[1][5] = cache.getImage("images/lego/felsd.gif");
		img_themes[1][6] = cache.getImage("images/lego/felsl.gif");
		img_themes[1][7] = cache.getImage("images/lego/felsr.gif");
		img_themes[2][0] = cache.getImage("images/desert/fels.gif");
		img_themes[2][1] = cache.getImage("images/desert/erde.gif");
		img_themes[2][2] = cache.getImage("images/desert/stein.gif");
		img_themes[2][3] = cache.getImage("images/desert/holz.gif");
		img_themes[2][4] = cache.getImage("images/desert/felsu.gif");
		img_themes[2][5] = cache.getImage("images/desert/felsd.gif");
		img_themes[2][6] = cache.getImage("images/desert/felsl.gif");
		img_themes[2][7] = cache.getImage("images/desert/felsr.gif");
		img_themes[3][0] = cache.getImage("images/computer/fels.gif");
		img_themes[3][1] = cache.getImage("images/computer/erde.gif");
		img_themes[3][2] = cache.getImage("images/computer/stein.gif");
		img_themes[3][3] = cache.getImage("images/computer/holz.gif");
		img_themes[3][4] = cache.getImage("images/computer/felsu.gif");
		img_themes[3][5] = cache.getImage("images/computer/felsd.gif");
		img_themes[3][6] = cache.getImage("images/computer/felsl.gif");
		img_themes[3][7] = cache.getImage("images/computer/felsr.gif");
		img_themes[currenttheme] = img_themes[0];
		img_players[0] = cache.getImage("images/players/player0.gif");
		img_players[1] = cache.getImage("images/players/player1.gif");
		img_players[2] = cache.getImage("images/players/player2.gif");
		img_players[3] = cache.getImage("images/players/player3.gif");
		extra[0] = cache.getImage("images/misc/extra0.gif");
		extra[1] = cache.getImage("images/misc/extra1.gif");
		extra[2] = cache.getImage("images/misc/extra2.gif");
		extra[3] = cache.getImage("images/misc/extra3.gif");
		extra[4] = cache.getImage("images/misc/extra4.gif");
		trophy   = cache.getImage("images/misc/pokal.gif");
		bomb_ani = cache.getAnimation("images/animations/bomb.ani.gif");
		fire_ani[0] = cache.getAnimation("images/animations/firem.gif");
		// The fire pieces are rotated copies of two animations, one per ray direction.
		ImageFilter rotate0 = new FlipImageFilter(FlipImageFilter.ROTATE0);
		ImageFilter rotate90 = new FlipImageFilter(FlipImageFilter.ROTATE90);
		ImageFilter rotate180 = new FlipImageFilter(FlipImageFilter.ROTATE180);
		ImageFilter rotate270 = new FlipImageFilter(FlipImageFilter.ROTATE270);
		fire_ani[1] = cache.getAnimation("images/animations/firelm.gif", rotate90);
		fire_ani[2] = cache.getAnimation("images/animations/firele.gif", rotate90);
		fire_ani[3] = cache.getAnimation("images/animations/firelm.gif", rotate180);
		fire_ani[4] = cache.getAnimation("images/animations/firele.gif", rotate180);
		fire_ani[5] = cache.getAnimation("images/animations/firelm.gif", rotate270);
		fire_ani[6] = cache.getAnimation("images/animations/firele.gif", rotate270);
		fire_ani[7] = cache.getAnimation("images/animations/firelm.gif", rotate0);
		fire_ani[8] = cache.getAnimation("images/animations/firele.gif", rotate0);
	}

	/**
	 * Picks count random slots from pos and puts an extra of type at each, nulling the slot so no
	 * cell gets two; a pick that hits a used slot places nothing, so fewer than count may appear.
	 * An empty array places nothing.
	 */
	protected void addExtras( int type, int count, Point pos[] )
	{
		if (pos.length>0) {
			for (int i=0;i<count;i++) {
				int j = random.nextUnsigned(pos.length);
				if (pos[j]!=null) {
					world.add( new ExtraItem( pos[j].x, pos[j].y, 0, type ) );
					pos[j] = null;
				}
			}
		}
	}

	/**
	 * Builds the player for slot i; the controller type is passed as num, which HumanPlayer uses
	 * as its key set and ComputerPlayer, minus 4, as its personality index. Type 8 yields null.
	 */
	public Player getPlayer(int x, int y, int i) {
		// controller types 0-3 are human, 4-7 computer, 8 not active
		int type = playerconfig[i][2];
		if (type<4) {
			return new HumanPlayer(x,y,0,
				playerconfig[i][0],
				playerconfig[i][1],
				type
			);
		}
		if (type<8) {
			return new ComputerPlayer(x,y,0,
				playerconfig[i][0],
				playerconfig[i][1],
				type
			);
		}
		return null;
	}


	/**
	 * Swaps two entries; setLevel uses it to shuffle extra positions.
	 */
	protected static void xchg(Object[] a,int i,int j)
	{
		Object v = a[i];
		a[i] = a[j];
		a[j] = v;
	}

	public void setTheme( int i )
	{
		// Out-of-range indexes are ignored, so currenttheme always selects a row of img_themes.
		if ((i>=0)&&(i<img_themes.length)) {
			currenttheme = i;
			applet.game.repaint(100);
		}
	}

	public void setLevel( String level )
	{
		// Every character becomes items at a cell position centered on the origin: with w 17, x 0
		// gives -272, which BomberItem snaps to -256 by toGrid. Earth cells are collected as extra
		// spots, shuffled and handed to addExtras.
		World.Item items[] = getIntersectingAsArray(BomberItem.class);
		for (int i=0;i<items.length;i++) {
			world.remove(items[i]);	// remove all items of the current level
		}
		Arrays.fill(players,null);
		if (level==null) {	// only clear the level
			return;
		}
		ArrayList rows = new ArrayList();
		ArrayList extras = new ArrayList();
		StringTokenizer sc = new StringTokenizer(level,"\r\n");
		int w = 0;
		int h = 0;
		while (sc.hasMoreTokens()) {
			String s = sc.nextToken();
			w = Math.max(w,s.length());
			rows.add(s);
		}
		h = rows.size();

		for (int y=0;y<rows.size();y++) {
			String row = (String)rows.get(y);
			debug(row);
			for (int x=0;x<row.length();x++) {
				int ix = x*GRID-w*GRID/2;
				int iy = y*GRID-h*GRID/2;
				char c = row.charAt(x);
				// Only '0'-'3' give 0-3; the digit of an inactive slot matches no case in the
				// switch and becomes plain floor.
				int pix = Character.digit(c,MAXPLAYERS);
				if ((pix>=0)&&playeractive[pix]) {
					world.add(players[pix] = getPlayer(ix,iy,pix));
				} else switch (c) {
					case '#':
						world.add(new StoneItem(ix, iy, 0));
						break;
					case 'w':
						// Burnable floor replaces the normal floor, hence continue; once burnt the
						// cell has no floor and items on it fall.
						world.add(new BurnableFloor(ix, iy, -WALL));
						continue;
					case 'O':
						world.add(new EarthItem(ix, iy, 0));
						extras.add(new Point(ix,iy));
						break;
					case 'o':
						if (random.nextUnsigned(3)==0) {
							world.add(new EarthItem(ix, iy, 0));
							extras.add(new Point(ix,iy));
						}
						break;
					// Force floors also replace the normal floor.
					case 'u':
						world.add(new ForceFloor(ix, iy, -WALL, ForceFloor.UP));
						continue;
					case 'd':
						world.add(new ForceFloor(ix, iy, -WALL, ForceFloor.DOWN));
						continue;
					case 'l':
						world.add(new ForceFloor(ix, iy, -WALL, ForceFloor.LEFT));
						continue;
					case 'r':
						world.add(new ForceFloor(ix, iy, -WALL, ForceFloor.RIGHT));
						continue;
					// No floor at all: the cell is a hole.
					case 'x':
					case '_':
						continue;
				}
				// Reached by break or by an unlisted character, so stones, earth, spaces and
				// inactive player digits all stand on normal floor.
				world.add(new FloorItem(ix, iy, -WALL));
			}
		}
		Point eb[] = (Point[])extras.toArray(new Point[extras.size()]);
		// Random swaps shuffle the earth cells before extras are dealt out.
		for (int i=0;i<eb.length;i++) {
			int j = random.nextUnsigned(eb.length);
			xchg(eb,i,j);
		}
		// At most 7+7+7+4+4 = 29 extras, each on an earth cell, so they stay hidden until the
		// earth burns.
		addExtras(0,7,eb);	// strength
		addExtras(1,7,eb);	// bomb count
		addExtras(2,7,eb);	// speed
		addExtras(3,4,eb);	// kick
		addExtras(4,4,eb);	// drop all
	}

	/**
	 * Number of teams with at least one living player; 0 when everyone is dead.
	 */
	protected int countTeams()
	{
		boolean[] teams = new boolean[MAXTEAMS];
		for (int i=0;i<players.length;i++) {
			if ((players[i]!=null)&&players[i].isAlive()) {
				teams[players[i].team] = true;
			}
		}
		int result = 0;
		for (int i=0;i<teams.length;i++) {
			if (teams[i]) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Team index when exactly one team has a living player, otherwise -1.
	 */
	protected int getWinnerTeam()
	{
		boolean[] teams = new boolean[MAXTEAMS];
		for (int i=0;i<players.length;i++) {
			if ((players[i]!=null)&&players[i].isAlive()) {
				teams[players[i].team] = true;
			}
		}
		int lastone = 0;
		int count = 0;
		for (int i=0;i<teams.length;i++) {
			if (teams[i]) {
				lastone = i;
				count++;
			}
		}
		return count==1?lastone:-1;
	}

	/**
	 * Removes players and bombs but leaves tiles and extras, so the level stays visible behind the
	 * menus.
	 */
	protected void removeActive()
	{
		World.Item players[] = getIntersectingAsArray(Player.class);
		for (int i=0;i<players.length;i++) {
			world.remove(players[i]);
		}
		World.Item bombs[] = getIntersectingAsArray(Bomb.class);
		for (int i=0;i<bombs.length;i++) {
			world.remove(bombs[i]);
		}
	}

	public int countBombs()
	{
		return getIntersecting(Bomb.class).size();
	}

	public int countTrue(boolean[] a)
	{
		int count = 0;
		for (int i=0;i<a.length;i++) {
			if (a[i]) {
				count += 1;
			}
		}
		return count;
	}

	/**
	 * Counts human slots in the configuration whether or not a level is built; a nonzero count
	 * disables the menus' idle timeouts.
	 */
	public int countHumanPlayers()
	{
		int count = 0;
		for (int i=0;i<playerconfig.length;i++) {
			if (playerconfig[i][2]<4) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Largest win count over active players and teams; HighscoreState ends the match when it
	 * reaches 5.
	 */
	public int countMaxWins()
	{
		int count = 0;
		for (int i=0;i<playeractive.length;i++) {
			if (playeractive[i] && (playerwins[i]>count)) {
				count = playerwins[i];
			}
		}
		for (int i=0;i<teamactive.length;i++) {
			if (teamactive[i] && (teamwins[i]>count)) {
				count = teamwins[i];
			}
		}
		return count;
	}

	public int getControls(int i)
	{
		// i is a HumanPlayer's controller type 0-3; values outside KEYCODES throw
		// IllegalArgumentException.
		if ((i>=0)&&(i<KEYCODES.length)) {
			return getKeyMask(KEYCODES[i]);
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Long.MIN_VALUE runs the game first on each tick; the timer shares it but is added later.
	 */
	public long executionOrder()
	{
		return Long.MIN_VALUE;
	}

	public void init()
	{
		setState(splash);
	}

	/**
	 * Returns no message for a null base, a local file or the game's own site host; any other host
	 * gets a dark red panel with license notes.
	 */
	Component getNagMessage( URL base )
	{
		if (base==null) {
			return null;
		}
		if (base.getProtocol().equalsIgnoreCase("file")) {
			return null;
		}
		if (base.getHost().equalsIgnoreCase("www.bomber-arcade.example")) {
			return null;
		}
		Object content[][] = { { headline, "This Game is not licensed to run on "+base.getHost() },
							   { "To obtain a site license, contact ", new AppletURLButton(this, "info@bomber-arcade.example","www.bomber-arcade.example"),
							   },
							   { "To play this game, try ", new AppletURLButton(this, "www.bomber-arcade.example", "http://www.bomber-arcade.example" )
							   },
		};
		return new MenuPanel(content,plain,new Color(128,0,0),fg);
	}

// inner classes

	class BomberItem extends VisibleIntItem {

		/**
		 * Snaps the position to its cell, so the box spans x0 to x0+31 and y0 to y0+31, and wz
		 * units upward from z.
		 */
		public BomberItem( int x, int y, int z, int wz ) {
			super( toGrid( x ), toGrid( y ), z,
					 toGrid( x ) + GRID - 1,
					 toGrid( y ) + GRID - 1,
					 z + wz - 1 );
		}

		/**
		 * Sort key rising with x, y and four times the top height, so height weighs most in draw
		 * order.
		 */
		public long displayOrder() {
			return (x1+y1+z1*4);
		}

		/**
		 * Drawing shifts up and left by the top height for a raised look: a floor at z -8..-1
		 * draws at x0+1, a stone at z 0..7 at x0-7.
		 */
		public int getMinX()
		{
			return x0 - z1;
		}

		public int getMinY()
		{
			return y0 - z1;
		}

		/**
		 * Right and lower bounds, shifted by the bottom height to match getMinX and getMinY.
		 */
		public int getMaxX()
		{
			return x1 - z0 + 1;
		}

		public int getMaxY()
		{
			return y1 - z0 + 1;
		}

	}

	public class StoneItem extends StaticItem {

		StoneItem( int x, int y, int z ) {
			super( x, y, z );
		}

		public void paint( Graphics g ) {
			g.drawImage( img_themes[currenttheme][2], getMinX(), getMinY(), null );
		}

	}

	public class FloorItem extends StaticItem {

		public FloorItem( int x, int y, int z ) {
			super( x, y, z );
		}

		public void paint( Graphics g ) {
			try {
				g.drawImage( img_themes[currenttheme][0], getMinX(), getMinY(), null );
			} catch (Exception e) {
				System.out.println( currenttheme );
				System.out.println( img_themes[currenttheme][0] );
			}
		}

	}

	public class EarthItem extends StaticItem implements Burnable {

		public EarthItem( int x, int y, int z ) {
			super( x, y, z );
		}

		/**
		 * Removes the earth, uncovering the floor under it and any extra on the cell.
		 */
		public void burn() {
			world.remove( this );
		}

		public void paint( Graphics g ) {
			g.drawImage( img_themes[currenttheme][1], getMinX(), getMinY(), null );
		}

	}

	class BurnableFloor extends FloorItem implements Burnable {

		public BurnableFloor( int x, int y, int z ) {
			super( x, y, z );
		}

		public void paint( Graphics g ) {
			g.drawImage( img_themes[currenttheme][3], getMinX(), getMinY(), null);
		}

		/**
		 * Unlike EarthItem, burning removes the floor itself, so the cell becomes a hole.
		 */
		public void burn() {
			world.remove( this );
		}

	}

	class ForceFloor extends FloorItem implements Active {

		public static final int UP = 0;
		public static final int DOWN = 1;
		public static final int LEFT = 2;
		public static final int RIGHT = 3;

		protected int dir;
		/**
		 * Class of items pushed; the four-argument constructor uses ActiveItem.
		 */
		protected Class target;

		public ForceFloor( int x, int y, int z, int dir, Class target ) {
			super( x, y, z );
			this.dir = dir;
			this.target = target;
		}

		public ForceFloor( int x, int y, int z, int dir ) {
			this( x, y, z, dir, ActiveItem.class );
		}

		public void move() {
			// Only target items contained in the layer just above this floor, z1+1 to z1+WALL, are
			// pushed, so nothing elsewhere on the cell is affected.
			World.Item a[] = getContainedAsArray( x0, y0, z1 + 1, x1, y1, z1 + WALL, target );
			for (int i=0;i<a.length;i++) {
				// Overwrites dx/dy of any active item resting on top of this floor each tick and
				// moves it off the grid point at once, since a player on the grid steers anew in its
				// own move; so players and bombs keep sliding until they leave it.
				int ss = 8;	// push speed
				ActiveItem o = (ActiveItem)a[i];
				switch (dir) {
					case UP:
						o.dy = -ss;
						o.dx = 0;
						break;
					case DOWN:
						o.dy = ss;
						o.dx = 0;
						break;
					case LEFT:
						o.dy = 0;
						o.dx = -ss;
						break;
					case RIGHT:
						o.dy = 0;
						o.dx = ss;
						break;
				}
				o.tryMove();
			}
		}

		public void paint( Graphics g ) {
			g.drawImage( img_themes[currenttheme][dir+4], getMinX(), getMinY(), null);
		}

	}

	class Bomb extends AnimationItem implements Burnable, Audible, Obstacle {

		/**
		 * Fuse ticks left; burn sets it to 0 so the bomb explodes on its next move.
		 */
		int count;
		/**
		 * Number of cells each flame ray reaches.
		 */
		int strength;

		public Bomb( int x, int y, int z, int count, int strength ) {
			super( x, y, z, bomb_ani );
			this.count = count;
			this.strength = strength;
		}

		/**
		 * Walks strength cells from the bomb in steps of (dx, dy, dz). Each cell is probed with a
		 * box inset by WALL in x and y at heights k+2 to k+5, which misses the floor but catches
		 * stones, earth, players, bombs and extras. Any StaticItem hit sets m to strength, making
		 * this cell the last, so it gets the end flame; earlier cells get middle pieces. beg picks
		 * the pair in fire_ani.
		 */
		protected void fire( int dx, int dy, int dz, int beg ) {
			int i = x0 + dx;
			int j = y0 + dy;
			int k = z0 + dz;
			for (int m=1;m<=strength;m++) {
				World.Item items[] = getIntersectingAsArray( i + WALL, j + WALL, k + WALL/4, i + GRID - WALL - 1, j + GRID - WALL - 1, k + 5, BomberItem.class ); // hit stuff...
				for(int t=0;t<items.length;t++) {
					World.Item item = items[t];
					if ((item instanceof Burnable)) {
						((Burnable) item).burn();
					}
					if (item instanceof StaticItem) {
						m = strength;
					}
				}
				if (m<strength) {
					world.add( new AnimationItem( i, j, k - WALL/2, fire_ani[beg+0]));
				} else if (m==strength) {
					world.add( new AnimationItem( i, j, k - WALL/2, fire_ani[beg+1]));
				}
				i += dx;
				j += dy;
				k += dz;
			}
		}

		public void init()
		{
			// A result above 1 means another bomb already shares the cell, so this one is removed.
			if (getIntersecting(Bomb.class).size()>1) {
				world.remove( this );	// do not place 2 bombs on the same position
			}
		}

		/**
		 * Being burnt cuts the fuse to zero, so the bomb explodes on its next move and chains
		 * follow.
		 */
		public void burn() {
			if (count>0) {
				count = 0;
			}
		}

		/**
		 * On explosion it first burns everything burnable in its own cell down to one unit below
		 * its base, which reaches a burnable floor under it, then fires the four rays and leaves a
		 * center flame. Otherwise the fuse drops by one, setFrame maps count onto the animation,
		 * and tryMove lets a kicked or pushed bomb slide or fall.
		 */
		public void move() {
			if (count<=0) {
				World.Item items[] = getIntersectingAsArray( x0, y0, z0 - 1, x1, y1, z1, Burnable.class );
				for (int i=0;i<items.length;i++) {
					((Burnable)items[i]).burn();
				}
				fire( GRID, 0, 0, 3 );	// east
				fire(-GRID, 0, 0, 7 );	// west
				fire( 0, GRID, 0, 5 );	// south
				fire( 0,-GRID, 0, 1 );	// north
				world.remove( this );
				world.add( new AnimationItem( x0, y0, z0 - WALL/2, fire_ani[0]));
			} else if (count>0) {
				count--;
				setFrame(60,count,-1);
				tryMove();
			}
		}

		public void play(AudioPlayer p)
		{
			// The sound plays on the tick before the fuse runs out.
			if (count==1) {
				p.playSound("bang");
			}
		}

		public boolean collision(World.Item other,int dx,int dy,int dz)
		{
			// Anything but a floor stops a sliding bomb; the contact blocks the move in every
			// case.
			if (!(other instanceof FloorItem)) {
				this.dx = this.dy = 0;
			}
			return true;
		}

	}

	class Player extends ActiveItem implements Burnable, Obstacle {

		/**
		 * Controller type from playerconfig.
		 */
		int num = 0;
		int disp = 0;	// image number
		int team = 0;	// team number
		int strength = 1;
		int bombcount = 1;
		/**
		 * Slots for this player's bombs; only the first bombcount are used, and an empty or
		 * exploded slot is free.
		 */
		Bomb[] bombs = new Bomb[20];
		boolean kick = false;
		/**
		 * Cells left during which a bomb is laid at every cell reached.
		 */
		int dropall = 0;
		int inverse = 0;

		public Player( int x, int y, int z, int i, int team, int num ) {
			super( x, y, z );
			this.disp = i;
			this.team = team;
			this.num = num;
		}

		public void burn() {
			world.remove( this );
		}

		public void paint( Graphics g ) {
			g.drawImage( img_players[disp], getMinX(), getMinY(), null);
		}

		public int countFreeBombs()
		{
			int result = 0;
			for (int i=0;i<bombcount;i++) {
				if ((bombs[i]==null)||!bombs[i].isAlive()) {
					result++;
				}
			}
			return result;
		}

		/**
		 * Bomb laying and pickups happen only exactly on a cell. With bomb set or drop all
		 * running, free slots get a bomb with fuse 60 and this player's strength, and Bomb.init
		 * discards any that land on an occupied cell. Other players are dropped from the obstacle
		 * list, so players pass through each other.
		 */
		public void tryMove(boolean bomb)
		{
			if (onGrid(x0,y0)) {
				if (bomb||(dropall>0)) {
					for (int i=0;i<bombcount;i++) {
						if ((bombs[i]==null)||!bombs[i].isAlive()) {
							world.add(bombs[i] = new Bomb(x0,y0,z0,60,strength) );
						}
					}
				}
				ArrayList l = getIntersecting(ExtraItem.class);
				for (int i=0;i<l.size();i++) {
					ExtraItem e = (ExtraItem)l.get(i);
					switch (e.collect()) {
						case 0:	// strength
							strength++;
							break;
						case 1:	// bomb count
							bombcount++;
							break;
						case 2:	// speed
							v++;
							break;
						case 3:	// kick
							kick = true;
							break;
						case 4:	// drop all
							dropall = 60;
							break;
						case 5:	// inverse
							inverse = 60;
							break;
					}
				}
				// These timers count down once per cell reached, not per tick, and go below zero
				// afterwards.
				dropall--;
				inverse--;
			}

			ArrayList l = getIntersecting( x0-GRID, y0-GRID, z0-GRID, x1+GRID, y1+GRID, z1+GRID, Obstacle.class );	// modifiable - copy
			for (int i=0;i<l.size();i++) {
				if (l.get(i) instanceof Player) {
					l.remove(i--);
				}
			}
			tryMove(World.Item.toArray(l));
		}

		/**
		 * Vertical contact, the floor under the feet, blocks without effect. A horizontal hit
		 * reverses this player's direction; with kick, a bomb that is hit is sent off at speed 8
		 * in the direction the player was moving.
		 */
		protected boolean collision(World.Item item,int dx,int dy,int dz)
		{
			if (dz!=0) {
				return true;
			}
			if (kick&&(item instanceof Bomb)) {
				ActiveItem i = (ActiveItem)item;
				if (this.dx != 0) {
					i.dx = sgn(this.dx)*8;
				}
				if (this.dy != 0) {
					i.dy = sgn(this.dy)*8;
				}
			}
			this.dx = -this.dx;
			this.dy = -this.dy;
			return true;
		}

		public void move() {}
	}

	class HumanPlayer extends Player {

		public HumanPlayer( int x, int y, int z, int i, int team, int num ) {
			super( x, y, z, i, team, num );
		}

		/**
		 * Vertical input is read only when x is on a cell line and horizontal only when y is, so
		 * players keep to the lanes; without input a player halts only on a cell. Up beats down
		 * and left beats right when both are held.
		 */
		public void move() {
			int c = getControls(num);
			if (onGrid(x0))
				if ((c&CONTROL_UP)!=0) {
					dy = -4;
				} else if ((c&CONTROL_DOWN)!=0) {
					dy = 4;
				} else if (onGrid(y0)) {
					dy = 0;
				}
			if (onGrid(y0))
				if ((c&CONTROL_LEFT)!=0) {
					dx = -4;
				} else if ((c&CONTROL_RIGHT)!=0) {
					dx = 4;
				} else if (onGrid(x0)) {
					dx = 0;
				}
			tryMove((c&CONTROL_BOMB)!=0);
		}

	}

	/**
	 * Plans on a grid of 16 columns by 17 rows of cells with itself at C, column 8 of row 8. At
	 * each cell init fills the arrays from the world, findBestMove searches paths of up to DEPTH
	 * steps, and move compares the best result without and with a bomb dropped here.
	 */
	class ComputerPlayer extends Player implements Comparator {

		transient int maxdepth;
		/**
		 * Estimated ticks per cell, set in findBestMove.
		 */
		transient int tpd;
		transient int pathcount;
		transient int path[] = null;
		/**
		 * First step of the best path: 0, 1, -1, D or -D.
		 */
		transient int bestmove;
		transient int bestvalue;
		/**
		 * Cell on the best path where a bomb scores best, from findBestBombPosition.
		 */
		transient int bestbombposition;
		private static final int R = 8;		// view radius in grid cells
		private static final int D = 16;	// row stride of the view
		private static final int C = 136;	// center of the view
		private static final int SIZE = 272;
		private static final int DEPTH = 7;

		/**
		 * Enemies seen in the view during init.
		 */
		private int enemycount;
		/**
		 * Smallest squared cell distance to an enemy, capped at R*R.
		 */
		private int enemydist2;
		/**
		 * Per cell: ticks until a known bomb's flame reaches it, 99 when none does.
		 */
		private int lifetime[] = new int[SIZE];
		/**
		 * Worth of the cell being burnt.
		 */
		private int burnvalue[] = new int[SIZE];
		/**
		 * Worth of dropping a bomb at the cell.
		 */
		private int bombvalue[] = new int[SIZE];
		/**
		 * Worth of walking over the cell.
		 */
		private int posvalue[] = new int[SIZE];
		private int escapevalue[] = new int[SIZE];
		private int flags[] = new int[SIZE];
		/**
		 * Cells no search may enter: the top and bottom rows, column 0 and stones. Column 0 also
		 * stops a step of +1 from column 15 wrapping into the next row, and getEmptyCount uses
		 * these flags as visited marks.
		 */
		private boolean border[] = new boolean[SIZE];
		private static final int BOMB = 1<<0;
		private static final int EXTRA = 1<<1;
		private static final int ENEMY = 1<<2;
		private static final int FRIEND = 1<<3;
		private static final int EARTH = 1<<4;
		private static final int STONE = 1<<5;
		private static final int FLOOR = 1<<6;
		/**
		 * Cells a player cannot enter.
		 */
		private static final int OBSTACLE = STONE|EARTH|BOMB;

		public ComputerPlayer( int x, int y, int z, int i, int t, int n ) {
			super( x, y, z, i, t, n );
		}

		/**
		 * Cell index of an item relative to this player: one cell to the right gives (32+256)/32 =
		 * 9 plus 8*16, that is 137 or C+1. It relies on x0 and y0 being on a cell, which move
		 * ensures before init.
		 */
		protected int offset( World.Item i )
		{
			int dx,dy;
			if (i instanceof ActiveItem) {
				dx = (toGrid(i.x0)-x0+GRID*R)/GRID;
				dy = (toGrid(i.y0)-y0+GRID*R)/GRID;
			} else {
				dx = (toGrid(i.x0)-x0+GRID*R)/GRID;
				dy = (toGrid(i.y0)-y0+GRID*R)/GRID;
			}
			return dx+dy*D;
		}

		/**
		 * Sorts by ascending count, so bombs with shorter fuses go first and chained bombs inherit
		 * the earlier lifetime of bombs already processed.
		 */
		public int compare(Object o1,Object o2)
		{
			int c1 = ((Bomb)o1).count;
			int c2 = ((Bomb)o2).count;
			if (c1<c2) {
				return -1;
			} else if (c1>c2) {
				return 1;
			} else {
				return 0;
			}
		}

		/**
		 * Lowers lifetimes along one ray to t, from p through s more cells; it halts at a border
		 * or after the first earth cell, as Bomb.fire does.
		 */
		protected void initBomb( int p, int d, int s, int t )
		{
			if (border[p]) {
				return;
			}
			if (lifetime[p]>t) {
				lifetime[p] = t;
			}
			if ((flags[p]&EARTH)!=0) {
				return;
			}
			if (s>0) {
				initBomb( p+d, d, s-1, t );
			}
		}

		/**
		 * Marks a bomb at p. If p already burns sooner, because it lies in the blast of an earlier
		 * bomb, that earlier time is used for its whole blast: a fuse-40 bomb in the ray of a
		 * fuse-10 bomb gets lifetime 10 on all its rays, as compare sorted the fuse-10 bomb first.
		 */
		protected void initBomb( int p, int s, int t )
		{
			flags[p] |= BOMB;
			if (lifetime[p]>t) {
				lifetime[p] = t;
			} else {
				t = lifetime[p];
			}
			initBomb( p, 1,s, t );
			initBomb( p,-1,s, t );
			initBomb( p, D,s, t );
			initBomb( p,-D,s, t );
		}

		/**
		 * Sums burnvalue along one ray over cells that would not already burn by time t, stopping
		 * at a border or after earth.
		 */
		protected int getBombValue( int p, int d, int s, int t )
		{
			if (border[p]) {
				return 0;
			}
			int v = 0;
			if (lifetime[p]>t) {
				v += burnvalue[p];
			}
			if ((s>0)&&((flags[p]&EARTH)==0)) {
				v += getBombValue( p+d, d, s-1, t );
			}
			return v;
		}

		/**
		 * Worth of a bomb with fuse t and strength s at p: the center plus s cells in each
		 * direction. If p itself is due to burn sooner, t drops to that time and the center adds
		 * nothing, so only cells not already doomed count.
		 */
		protected int getBombValue( int p, int t, int s )
		{
			if (border[p]) {
				return 0;
			}
			int v = 0;
			if (lifetime[p]<t) {
				t = lifetime[p];
			} else {
				v += burnvalue[p];
			}
			v += getBombValue(p+1,1,s-1,t);
			v += getBombValue(p-1,-1,s-1,t);
			v += getBombValue(p+D,D,s-1,t);
			v += getBombValue(p-D,-D,s-1,t);
			return v;
		}

		/**
		 * Counts walks of exactly d steps from p that end on walkable cells without revisiting
		 * one; border marks the cells on the current walk and is reset on return. With d 1 it is
		 * the number of walkable neighbors.
		 */
		protected int getEmptyCount( int p, int d )
		{
			if (border[p]) {
				return 0;
			}
			if (d<=0) {
				return playercanmove(p)?1:0;
			}
			int sum = 0;
			border[p] = true;
			sum += getEmptyCount(p+1,d-1);
			sum += getEmptyCount(p-1,d-1);
			sum += getEmptyCount(p+D,d-1);
			sum += getEmptyCount(p-D,d-1);
			border[p] = false;
			return sum;
		}

		public void init()
		{
			// Rebuilds the view in order: tiles give flags and stone borders, bombs sorted by fuse
			// give lifetimes, players and uncovered extras give values, then come per-cell
			// bonuses, and bombvalue last because it reads the final burnvalue and lifetime.
			ArrayList l = null;
			enemycount = 0;
			enemydist2 = R*R;
			for (int i=0;i<SIZE;i++) {
				lifetime[i] = 99;
				flags[i] = 0;
				burnvalue[i] = 0;
				bombvalue[i] = 0;
				posvalue[i] = 0;
				border[i] = ((i<D)||(i>=SIZE-D)||(i%D==0));
			}
			// The box spans cells -7 to +7 around the player, so every offset lands in rows and
			// columns 1 to 15 inside the array.
			World.Item a[] = getContainedAsArray(x0-GRID*DEPTH,y0-GRID*DEPTH,z0-WALL,
											x0+GRID*R-1,y0+GRID*R-1,z0+WALL-1,
											StaticItem.class );
			for (int i=0;i<a.length;i++) {
				int p = offset(a[i]);
				if (a[i] instanceof FloorItem) {
					flags[p] |= FLOOR;
				} else if (a[i] instanceof EarthItem) {
					flags[p] |= EARTH;
				} else if (a[i] instanceof StoneItem) {
					flags[p] |= STONE;
					border[p] = true;
				}
			}
			l = getContained( x0-GRID*DEPTH,y0-GRID*DEPTH,z0-WALL,
											x0+GRID*R-1,y0+GRID*R-1,z0+WALL-1,
											Bomb.class );	// modifiable - copy
			Collections.sort(l,this);
			for (int i=0;i<l.size();i++) {
				Bomb o = (Bomb)l.get(i);
				int p = offset(o);
				initBomb(p,o.strength,o.count);
			}
			a = getContainedAsArray(x0-GRID*DEPTH,y0-GRID*DEPTH,z0-WALL,
											x0+GRID*R-1,y0+GRID*R-1,z0+WALL-1,
											ActiveItem.class );
			for (int i=0;i<a.length;i++) {
				int p = offset(a[i]);
				if (a[i] instanceof Player) {
					Player o = (Player)a[i];
					if (o.team!=team) {
						flags[p] |= ENEMY;
						burnvalue[p] += ENEMYBURNVALUE[num-4];
						posvalue[p] += ENEMYPOSVALUE[num-4];
						enemycount++;
						enemydist2 = Math.min(enemydist2,evaluateDistance(p));
					} else if (o.num!=num) {
						flags[p] |= FRIEND;
						burnvalue[p] += FRIENDBURNVALUE[num-4];
						posvalue[p] += FRIENDPOSVALUE[num-4];
					}
				}
			}
			a = getContainedAsArray(x0-GRID*DEPTH,y0-GRID*DEPTH,z0-WALL,
											x0+GRID*R-1,y0+GRID*R-1,z0+WALL-1,
											ExtraItem.class );
			for (int i=0;i<a.length;i++) {
				int p = offset(a[i]);
				ExtraItem ex = (ExtraItem)a[i];
				if ((flags[p]&EARTH)==0) {
					posvalue[p] += EXTRAPOSVALUE[num-4][ex.kind];
					burnvalue[p] += EXTRABURNVALUE[num-4][ex.kind];
				}
			}
			for (int i=0;i<SIZE;i++) {
				// While an enemy is visible, cells gain 2 per walkable neighbor and bare floor
				// gains 1 as a blast target. When the nearest enemy is farther than COMBATDIST2
				// for this personality, earth not yet doomed gains 10, so the player digs.
				if (enemycount>0) {
					posvalue[i] += getEmptyCount(i,1)*2;
					burnvalue[i] += (flags[i]&(FLOOR|EARTH))==FLOOR?1:0;
				}
				if (enemydist2>COMBATDIST2[num-4]) {
					if (((flags[i]&EARTH)!=0)&&(lifetime[i]==99)) {
						burnvalue[i] += 10;
					}
				}
			}

			// The last row is border and would score 0, so it is skipped; 60 is the fuse of a new
			// bomb.
			for (int i=0;i<SIZE-D;i++) {
				bombvalue[i] = getBombValue(i,60,strength);
			}
		}

		/**
		 * Walks the path from C and returns the cell with the highest bombvalue; step j must beat
		 * the best so far by more than 3*j. Example: 10 at C, 12 at step 0 and 14 at step 1: 12 >
		 * 10 picks step 0, 14 > 15 fails, so the step-0 cell is returned.
		 */
		private int findBestBombPosition(int[]p)
		{
			int i = C;
			int x = i;
			int v = bombvalue[i];
			for (int j=0;j<p.length;j++) {
				x += p[j];
				if (bombvalue[x]>v+j*3) {
					i = x;
					v = bombvalue[x];
				}
			}
			return i;
		}

		/**
		 * Squared cell distance from C: 137 gives dx 1, dy 0, result 1.
		 */
		private int evaluateDistance(int p)
		{
			int dx = p%D-R;
			int dy = p/D-R;
			return dx*dx+dy*dy;
		}

		/**
		 * A quarter of the bomb value rewards paths that pass good bomb spots.
		 */
		private int passvalue( int p )
		{
			return posvalue[p] + bombvalue[p]/4;
		}

		/**
		 * Depth-first search: steps below maxdepth try the four moves, later steps wait in place
		 * until step DEPTH, where the end cell is scored. A cell is entered only if walkable and
		 * its lifetime exceeds the arrival time s*tpd+16, so the path never walks into flame; each
		 * step adds passvalue of the cell left.
		 */
		private void evaluatePath( int p, int v, int s )
		{
			int t = s*tpd+(GRID>>1);
			int n = 0;
			if (s<maxdepth) {
				path[s] = 1;
				if (playercanmove(p+1)&&(lifetime[p+1]>t)) {
					evaluatePath(p+1, v+passvalue(p), s+1);
				}
				path[s] = -1;
				if (playercanmove(p-1)&&(lifetime[p-1]>t)) {
					evaluatePath(p-1, v+passvalue(p), s+1);
				}
				path[s] = D;
				if (playercanmove(p+D)&&(lifetime[p+D]>t)) {
					evaluatePath(p+D, v+passvalue(p), s+1);
				}
				path[s] = -D;
				if (playercanmove(p-D)&&(lifetime[p-D]>t)) {
					evaluatePath(p-D, v+passvalue(p), s+1);
				}
				path[s] = 0;
			} else if (s<path.length-1) {
				path[s] = 0;
				if (playercanmove(p)&&(lifetime[p]>t)) {
					evaluatePath(p, v+passvalue(p), s+1);
				}
				path[s] = 0;
			} else {
				if (pathcount>=200) {
					return;	// limit to 200 calculations!
				}
				pathcount++;
				// End cells no known bomb reaches get +5000 and doomed ones -5000; lifetime,
				// distance from the start and a random 0-9 decide among the rest. bestmove keeps
				// only the first step of the best path.
				if (lifetime[p]<99) {
					v -= 5000;
				} else {
					v += 5000;
				}
				v += lifetime[p]+evaluateDistance(p);
				v += random.nextUnsigned(10);
				if (v>bestvalue) {
					bestvalue = v;
					bestmove = path[0];
					bestbombposition = findBestBombPosition(path);
				}
			}
		}

		protected void findBestMove()
		{
			// Iterative deepening from maxdepth 0, standing still every step, up to DEPTH.
			// pathcount is reset only here, so the 200-leaf cap covers all passes together and
			// shallow plans are scored first. tpd: at 4 units a step and v steps a tick a cell
			// takes 8/v ticks, plus one; v 1 gives 9.
			pathcount = 0;
			path = new int[DEPTH+1];
			bestmove = 0;
			bestvalue = Integer.MIN_VALUE;
			bestbombposition = Integer.MAX_VALUE;
			tpd = 8/v+1;
			maxdepth = 0;
			while (maxdepth<path.length) {
				evaluatePath(C,0,0);
				maxdepth++;
			}
		}

		public void move()
		{
			boolean bomb = false;
			// Plans only when standing on a cell; between cells tryMove keeps the previous dx and
			// dy.
			if (onGrid(x0,y0)) {
				int max1 = 0, value1 = Integer.MIN_VALUE;
				int max2 = 0, value2 = Integer.MIN_VALUE;
				int bpos = 0;
				int bombs = 0;
				init();

				// a bomb can only be dropped if one is free and none lies here yet
				if ((countFreeBombs()>0) && ((flags[C]&BOMB)==0)) {
					bombs = 1;
				}

				// Drop all forces a bomb whenever one can be laid; bpos is then C, which is above
				// 0.
				if ((bombs>0) && (dropall>0)) {
					bpos = C;
				}

				findBestMove();
				max1 = bestmove;
				value1 = bestvalue;

				// evaluate again as if a bomb was dropped here
				initBomb(C,strength,60);
				findBestMove();
				max2 = bestmove;
				value2 = bestvalue;
				// A bomb is laid only if the plan with it ends above 0, its best bomb spot is
				// here, and this cell stays unburnt for at least MINLIFETIME ticks; initBomb has
				// already changed lifetime, so the search and this test both see the new bomb.
				bomb = (value2>0)&&(bestbombposition==C)&&(lifetime[C]>=MINLIFETIME[num-4]);
				// && binds tighter than ||, so a forced drop wins regardless of bomb. When laying
				// a bomb the player stands still this tick and plans again from the same cell next
				// time.
				if ((bpos>0)||(bombs>0)&&bomb) {
					bomb = true;
					bestmove = max2;
				} else {
					bomb = false;
					bestmove = max1;
				}
				dx = dy = 0;
				if (!bomb) {
					// bestmove is a cell offset: D and -D move along y, 1 and -1 along x, 0 keeps
					// still.
					switch (bestmove) {
						case D:
							dx = 0;
							dy = 4;
							break;
						case -D:
							dx = 0;
							dy = -4;
							break;
						case -1:
							dx = -4;
							dy = 0;
							break;
						case 1:
							dx = 4;
							dy = 0;
							break;
					}
				}
			}
			tryMove(bomb);
		}

		private final boolean check(int p,int m,int r)
		{
			return (flags[p]&(m))==(r);
		}

		private final boolean playercanmove(int p)
		{
			// Walkable means a floor is present and no stone, earth or bomb.
			return check(p,STONE|OBSTACLE|FLOOR,FLOOR);
		}

		private final boolean flamecanmove(int p)
		{
			return check(p,STONE|EARTH,0);
		}
	}

	/**
	 * Items a flame or an exploding bomb may destroy or trigger.
	 */
	static interface Burnable {
		public void burn();
	}

	/**
	 * Marker for items that take part in movement collision checks.
	 */
	static interface Obstacle {}

	/**
	 * Full-height tile that blocks movement; Bomb.fire also ends a ray at any StaticItem it hits.
	 */
	class StaticItem extends BomberItem implements Obstacle {

		public StaticItem( int x, int y, int z ) {
			super( x, y, z, WALL );
		}

	}


	/**
	 * Plays its frames one per tick and removes itself after the last.
	 */
	class AnimationItem extends ActiveItem {

		int frame;
		Image ani[];

		public AnimationItem( int x, int y, int z, Image a[] ) {
			super( x, y, z );
			ani = a;
			frame = 0;
		}

		public void paint( Graphics g ) {
			try {
				g.drawImage( ani[frame], getMinX(), getMinY(), null );
			} catch (ArrayIndexOutOfBoundsException e) {
				// frame outside the animation, nothing to draw
			}
		}

		public void move() {
			frame++;
			if (frame >= ani.length) {
				world.remove( this );
			}
		}

		/**
		 * Maps x linearly from a..b onto frames 0..length: Bomb passes (60, count, -1), so with 10
		 * frames count 59 gives 0 and count 0 gives 600/61 = 9.
		 */
		protected void setFrame( int a, int x, int b ) {
			frame = ((x - a) * ani.length) / (b - a);
		}

	}

	/**
	 * Static blocking tile that draws one given image.
	 */
	class ImageItem extends StaticItem {

		Image ani;

		public ImageItem( int x, int y, int z, Image a ) {
			super( x, y, z );
			ani = a;
		}

		public void paint( Graphics g ) {
			g.drawImage( ani, getMinX(), getMinY(), null );
		}

	}

	class ExtraItem extends BomberItem implements Burnable {

		int kind;
		/**
		 * Set by the first burn: the blast that burns the earth over the extra only toasts it, and
		 * a later one removes it.
		 */
		boolean toasted = false;

		public ExtraItem( int x, int y, int z, int kind ) {
			// Half height, so it sits inside the earth block of its cell.
			super( x, y, z, WALL/2 );
			this.kind = kind;
		}

		/**
		 * Removes the extra and returns its kind for Player.tryMove to apply.
		 */
		public int collect() {
			world.remove( this );
			return kind;
		}

		public void burn() {
			if (toasted) {
				world.remove( this );
			}
			else {
				toasted = true;
			}
		}

		public void paint( Graphics g ) {
			g.drawImage( extra[kind], getMinX(), getMinY(), null );
		}

	}


	class ActiveItem extends BomberItem implements Active {

		int v = 1;	// steps per move
		int dx;
		int dy;
		/**
		 * Fall step tried first on every move step; a floor below blocks it.
		 */
		int dz = -4;

		public ActiveItem( int x, int y, int z ) {
			super( x, y, z, WALL );
		}

		public boolean isAnimated()
		{
			return true;
		}

		/**
		 * Returning true makes the contact block the move; subclasses override to react, and a
		 * false return lets the move through.
		 */
		protected boolean collision(World.Item other,int dx,int dy,int dz)
		{
			return true;
		}

		/**
		 * Checks only the slab the box would newly occupy on its leading face against the given
		 * items, asking collision for each hit. A zero move is refused, so tryMove goes on to the
		 * next axis.
		 */
		protected boolean canMove( int dx, int dy, int dz, World.Item i[] )
		{
			if ((dx==0)&&(dy==0)&&(dz==0)) {
				return false;
			}
			for (int t=0;t<i.length;t++) {
				World.Item ti = i[t];
				if ((dx>0)&&ti.isIntersecting(x1+1,y0+dy,z0+dz,x1+dx,y1+dy,z1+dz)
					&&collision(ti,dx,dy,dz)) {
					return false;
				} else if ((dy>0)&&ti.isIntersecting(x0+dx,y1+1,z0+dz,x1+dx,y1+dy,z1+dz)
					&&collision(ti,dx,dy,dz)) {
					return false;
				} else if ((dz>0)&&ti.isIntersecting(x0+dx,y0+dy,z1+1,x1+dx,y1+dy,z1+dz)
					&&collision(ti,dx,dy,dz)) {
					return false;
				} else if ((dx<0)&&ti.isIntersecting(x0+dx,y0+dy,z0+dz,x0-1,y1+dy,z1+dz)
					&&collision(ti,dx,dy,dz)) {
					return false;
				} else if ((dy<0)&&ti.isIntersecting(x0+dx,y0+dy,z0+dz,x1+dx,y0-1,z1+dz)
					&&collision(ti,dx,dy,dz)) {
					return false;
				} else if ((dz<0)&&ti.isIntersecting(x0+dx,y0+dy,z0+dz,x1+dx,y1+dy,z0-1)
					&&collision(ti,dx,dy,dz)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Up to v steps per call; each step falls if it can, otherwise moves along x, otherwise
		 * along y, and stops on reaching a cell so the owner can decide again there. Items below z
		 * -100 are removed.
		 */
		protected void tryMove( World.Item i[] ) {
			for(int step=0;step<v;step++) {
				if(canMove(0,0,dz,i)) {
					moveBy(0,0,dz);
				} else if(canMove(dx,0,0,i)) {
					moveBy(dx,0,0);
				} else if(canMove(0,dy,0,i)) {
					moveBy(0,dy,0);
				} else {
					break;
				}
				if(onGrid(x0,y0)) {
					break;
				}
			}
			if(z0<-100) {	// remove if fallen down a crack
				world.remove(this);
			}
		}

		protected void tryMove()
		{
			// Obstacles within one cell in every direction form the collision list.
			tryMove( getIntersectingAsArray( x0-GRID, y0-GRID, z0-GRID, x1+GRID, y1+GRID, z1+GRID, Obstacle.class) );
		}

		public void move()
		{
			// A plain ActiveItem removes itself on its first move; subclasses override this.
			world.remove( this );
		}

	}

}
