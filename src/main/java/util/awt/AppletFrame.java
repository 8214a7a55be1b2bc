package util.awt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Runs an applet inside a frame.
 **/

public class AppletFrame extends Frame implements AppletStub, AppletContext
{
    protected Applet applet = null;
    protected Label label = null;
    protected Hashtable param = null;
    
 /**
  * ctor: pass in the applet to run
  */
  public AppletFrame(String title, Applet applet) {
      this(title, applet, null);
  }

  /**
   * The applet is started once the window opens and destroyed on close, which also exits the JVM.
   */
  public AppletFrame(final String title, final Applet applet, 
		     final Hashtable param)
  {
    super(title);
    setLayout(new BorderLayout());
    this.applet = applet;
    add(applet, BorderLayout.CENTER);
    add(label = new Label(), BorderLayout.SOUTH);
    label.setBackground(Color.white);
    // The stub must be set before init so that getParameter and the context work.
    this.applet.setStub(this);
    this.param = param;
    addWindowListener(
      new WindowAdapter() {
        public void windowOpened(WindowEvent e) {
	  AppletFrame.this.applet.init();
	  AppletFrame.this.applet.validate();
          AppletFrame.this.applet.start();
	}
	public void windowClosing(WindowEvent e) {
	  AppletFrame.this.applet.stop();
	  AppletFrame.this.applet.destroy();
          System.exit(0);
	}
    });
  }

    ///
    /// Implement AppletStub
    ///

    /**
     * Returns the value of the named parameter in the HTML tag.
     */
    public String getParameter(String name) { 
	if(param != null) {
	    return (String)param.get(name);
	} else {
	    return null;
	}
    }
    
    /**
     * Returns the applet's context.
     */
    public AppletContext getAppletContext() { return this; }
    
    /**
     * Returns the document base.
     */
    public URL getDocumentBase() { 
	// Both document and code base point at the working directory.
	try {
	    return new URL("file", null, 
			   System.getProperty("user.dir") + "/");
	} catch(MalformedURLException e) {
	    return null;
	}
    }

    /**
     * Returns the code base.
     */
    public URL getCodeBase() {
	try {
	    return new URL("file", null, 
			   System.getProperty("user.dir") + "/");
	} catch(MalformedURLException e) {
	    return null;
	}
    }
    
    /**
     * Determines if the applet is active, i.e., if it has been started.
     */
    public boolean isActive() { return true; }

    /** 
     * Called when the applet wants to be resized.
     */
    public void appletResize(int width, int height) { }

    ///
    /// Implement Applet context
    /// 

    /**
     * Get an audio clip.
     *
     * If we cannot find newAudioClip() then this will
     * return null.
     */
    public AudioClip getAudioClip(URL url) { 
	// Returns null on runtimes that lack Applet.newAudioClip.
	try {
	    return Applet.newAudioClip(url); 
	} catch(NoSuchMethodError e) {
	    return null;
	}
    }

    /**
     * Returns an image.
     */
    public Image getImage(URL url) {
	System.out.println(url);
	return getToolkit().getImage(url);
    }
 
    /**
     * Finds an applet by name.
     */
    public Applet getApplet(String name) { return null; }
    
    /** 
     * Finds all the applets in the document.
     */
    public Enumeration getApplets() { return null; }

    /**
     * Show a status message in the applet context.
     */
    public void showStatus(String status) { label.setText(status); }
    
    /** 
     * Replaces the Web page currently being viewed with the given URL.
     */
    public void showDocument(URL url) {
	// Ask the browser to show the document
	
	String[] browsers = { "explorer", "netscape" };
	String[] args = { url.toString() };
	// Tries each browser command in turn; an IOException means it is not there. A
	// SecurityException stops the search.
	for(int i = 0; i < browsers.length; i++) {
	    try {
		Runtime.getRuntime().exec(new String[] { browsers[i], args[0] });
		return;
	    } catch(IOException e) { } // try the next browser
	    catch(SecurityException e) { return; }
	}
	System.out.println("Can not find a browser!");
    }
    
    /** 
     * Replaces the Web page currently being viewed with the given URL.
     */
    public void showDocument(URL url, String target) {
	showDocument(url);
    }
    
    /**
     * Returns an iterator of all stream keys.
     */
    public Iterator getStreamKeys() { return null; }

    /** 
     * Find the stream with the named key in this context.
     */
    public InputStream getStream(String key) { return null; }
    
    /** 
     * Associate the named stream with this context.
     */
    public void setStream(String key, InputStream stream) throws IOException { }
    
}
