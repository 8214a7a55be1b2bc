package util.awt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import util.KeyHandler;

/**
 * Hosts one full-size game component and optionally one menu drawn above it, with no layout
 * manager; doLayout places both by hand.
 */
public class GameApplet extends Applet  {

    // Diese beiden Components sind beide, sowohl game als auch menu,
    // entweder null oder korrekt besetzt.
    public Component menu;
    public Component game;

    /**
     * Shown in place of a menu when setMenu(null) is called; it never takes focus.
     */
    public Component nag;
    public KeyHandler keyhandler = new KeyHandler();
    /**
     * Hovering over the menu or the game hands the focus back to whichever of them should have it.
     */
    public MouseAdapter ma = new MouseAdapter(){
        public void mouseEntered(MouseEvent me){
            System.out.println("mouseEntered()");
            updateFocus();
        }
    };

    public GameApplet(){
        super();
        menu = null;
        game = null;
        nag = null;
        // A null layout makes doLayout the only place that sizes the children.
        setLayout(null);
    }

    public void setMenu( Component menu ){
        if(menu == null){
            // A null menu is replaced by the nag, which may itself be null and then removes the
            // menu entirely.
            menu = nag;
        }
        if( menu == this.menu ){
            return;
        }
        // Wenn es ein altes Menu gab, so füge es aus
        if( this.menu != null){
            remove( this.menu);
            this.menu.removeMouseListener(ma);
        }
        // Wenn es ein neues zu setzendes Menu gibt, so füge es ein.
        if( menu != null ){
            // Index 0 puts the menu in front of the game, so it is painted on top of it.
            add( menu, 0);
            menu.addMouseListener(ma);
        }

        this.menu = menu;
        validate();
        updateFocus();
    }

    public void setGame( Component game ){
        if( game == this.game ){
            return;
        }

        // Wenn es ein altes Spiel gab, so füge es aus
        if( this.game != null ){
            // Listeners are detached before removal so a discarded game no longer feeds the shared
            // key handler.
            this.game.removeKeyListener( keyhandler);
            this.game.removeMouseListener(ma);
            remove( this.game);
        }

        // Wenn es ein neues, zu setzendes "game" gibt, so füge es ein.
        if( game != null ){
            // Tab is a game key (player 2's bomb), so AWT must not take it for focus traversal.
            game.setFocusTraversalKeysEnabled(false);
            game.addKeyListener( keyhandler);
            game.addMouseListener(ma);
            add( game);
        }

        this.game = game;
        validate();
        updateFocus();
    }

    /**
     * Sets the component to be showed when no menu is set.
     */
    public void setNag(Component nag){
        // The nag only gets shown on the next call of setMenu(null).
        this.nag = nag;
    }

    public void doLayout(){
        Dimension d = getSize();

        if( game != null ){
            game.setBounds( 0, 0, d.width, d.height );
        }

        if( menu != null ){
            // the nag is centered in the upper half
            if(menu == nag){
                // Halving only the local copy of the size centres the nag in the upper half, e.g.
                // 400 high gives a centre at 100.
                d.height /= 2;
            }
            Dimension p = menu.getPreferredSize();
            menu.setBounds( (d.width - p.width)/2, (d.height - p.height)/2,
                            p.width, p.height );
        }

    }

    public void updateFocus(){
        // The nag counts as no menu here, so the game keeps the keyboard while the nag is shown.
        if( menu != null && menu != nag){
            menu.requestFocus();
        } else  if( game != null){
            game.requestFocus();
        } else {
            requestFocus();
        }
    }

}
