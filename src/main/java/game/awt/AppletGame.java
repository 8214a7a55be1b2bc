package game.awt;

import game.base.Active;
import game.base.World;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;

import util.Debug;
import util.SimpleRandom;
import util.State;
import util.awt.GameApplet;
import util.awt.ImageCache;
import util.awt.TextButton;
import util.awt.URLButton;

/**
 * A superclass for applet based games. The item provides access
 * to the game's applet, so it is possible to read parameters,
 * load images, etc. In addition it stores a random generator and
 * supports a simple state model.
 */
public class AppletGame extends World.Item implements Active {
  // access to the applet itself, including audio and image loader
  // methods and the keyhandler.
  public GameApplet applet;
  // access to the image cache to optain images
  public ImageCache cache;
  // a random generator.
  public SimpleRandom random;

  // this item activates and changes states. 
  private State currentstate;
  private State nextstate;

  public AppletGame(GameApplet applet) {
    // The item spans -1000..1000 on every axis so that it intersects the whole play area.
    super(-1000, -1000, -1000, 1000, 1000, 1000);
    this.applet = applet;
    this.cache = new ImageCache(this.applet);
    // A fixed seed of 0 makes every run produce the same random sequence.
    this.random = new SimpleRandom(0L);
  }

  /** get a bitmask representing keys that are currently pressed. */
  public int getKeyMask(int keycodes[]) {
    // Each key listed in keycodes contributes one bit to the mask while it is held down.
    return applet.keyhandler.getMask(keycodes);
  }

  /** activate the given state on the following moves */
  public void setState(State state) {
    nextstate = state;
  }

  /** activate and deactivate states while the game is running. */
  public void move() {
    if (currentstate != null) {
      if (currentstate != nextstate) {
        currentstate.done();
        currentstate = null;
      } else currentstate.move();
    } else {
      if (nextstate != null) {
        currentstate = nextstate;
        currentstate.init();
      }
    }
  }

  /** stop the game and deactivate the current state. */
  public void done() {
    if (currentstate != null) {
      currentstate.done();
      currentstate = null;
    }
  }

  /** debugging code */
  protected void debug(String s) {
    Debug.println(this, s);
  }

  /**************************************************************/
  /** Simple button that sets the current state on action. */
  public static class ActionButton extends TextButton {
    State newstate;
    private final AppletGame game;

    public ActionButton(AppletGame theGame, String name, State state) {
      super(name);
      this.game = theGame;
      newstate = state;
    }

    public void action() {
      game.setState(newstate);
    }
  }

  /**************************************************************/
  /** Simple URLButton that opens a new page on press. */
  public static class AppletURLButton extends URLButton {
    private final AppletGame game;
    protected URL target;

    public AppletURLButton(AppletGame theGame, String name, String url) {
      super(name);
      this.game = theGame;
      target = null;
      // A malformed url leaves target null, and action() then passes null to showDocument.
      try {
        target = new URL(url);
      } catch (MalformedURLException e) {
        // ignored; the button then has no target.
      }
    }

    /**
     * Every requested colour is ignored; link buttons are always drawn blue.
     */
    public void setForeground(Color c) {
      super.setForeground(Color.blue);
    }

    public void action() {
      try {
        game.applet.getAppletContext().showDocument(target);
      } catch (Exception e) {
        // ignored; the page is simply not shown.
      }
    }
  }
}
