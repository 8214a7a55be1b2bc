package bomber;

import game.awt.BlittingCanvas;
import game.awt.ViewCanvas;
import game.awt.ViewItem;
import game.base.TimerItem;
import game.base.World;
import game.sound.AudioClipPlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Hashtable;

import util.awt.AppletFrame;
import util.awt.GameApplet;

/**
 * The applet class just sets up various global objects and starts
 * and stops the game.
 */
public class BomberApplet extends GameApplet {
  World world;
  ViewItem display;
  TimerItem timer;
  BomberGame game;
  ViewCanvas canvas;
  AudioClipPlayer audio;

  /**
   * Builds the object graph before the world starts: the audio player and canvas must exist before
   * the ViewItem is wired to them, and the game needs this applet for images, keys and parameters.
   */
  public void init() {
    audio = new AudioClipPlayer();
    canvas = new BlittingCanvas(Color.black);
    display = new ViewItem();
    display.setAudioPlayer(audio);
    display.setViewCanvas(canvas);
    game = new BomberGame(this);
    // The timer is added to the world last, after display and game.
    timer = new TimerItem(50);
    setGame(canvas);
    setMenu(null);
    setNag(game.getNagMessage(getDocumentBase()));
    // Sounds are registered after the world is built; clips are looked up by the name "bang"
    // relative to the code base.
    world = new World(32, 128);
    world.add(display);
    world.add(game);
    world.add(timer);
    // read in the sounds needed to play this game.
    audio.addClip("bang", getAudioClip(getCodeBase(), "explosion.au"));
  }

  public void start() {
    world.start();
    // Focus goes to the canvas so that key presses reach the applet's key handler.
    canvas.requestFocus();
  }

  public void stop() {
    world.stop();
  }

  /**
   * Runs the applet standalone in a frame that covers the whole screen.
   * Arguments of the form name=value become applet parameters, e.g. config=true.
   */
  public static void main(String argv[]) {
    Hashtable param = new Hashtable();
    for (int i = 0; i < argv.length; i++) {
      int eq = argv[i].indexOf('=');
      if (eq > 0) param.put(argv[i].substring(0, eq), argv[i].substring(eq + 1));
    }
    Window window = new AppletFrame("BomberGame", new BomberApplet(), param);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    window.setBounds(0, 0, screenSize.width, screenSize.height);
    window.show();
  }

}
