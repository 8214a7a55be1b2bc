/*
 * Manages a set of game items that live in an inherited spatial map. Items queued with add or
 * remove are held in newborn and dead until mergeLists runs at the start of each move tick.
 * mergeLists then sets or clears the item's world, adds or removes it in the map, calls its
 * lifecycle hooks, and re-sorts the living items by executionOrder. The run loop on the player
 * thread calls move repeatedly until stop sets the flag. Items reach back through their world
 * field to query neighbours by region.
 */
package game.base;

import util.ArrayList;
import util.Collections;
import util.Comparator;
import util.Debug;

/**
 * Klasse, die die Verwaltung der Items übernimmt.
 */
public class World extends Map implements Runnable {
    /**
     * Holds the item whose move is running, and null between ticks; currentItem exposes it.
     */
    Item current = null;
    Thread player;
    /**
     * newborn and dead are pending queues emptied by each mergeLists; living holds only items
     * implementing Active, in executionOrder.
     */
    ArrayList newborn, living, dead;
    /**
     * volatile so that stop, called from another thread, is seen by the run loop.
     */
    volatile boolean dostop = false;
    boolean haslag = false;
    private Item nopItem = new Item();
    private Comparator executionComparator = new Comparator() {
        public int compare( final Object a, final Object b) {
            final long executionOrder = ((Item)a).executionOrder();
            final long executionOrder1 = ((Item)b).executionOrder();
            if (executionOrder > executionOrder1) {
                return 1;
            } else if (executionOrder < executionOrder1) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * The world field doubles as a membership marker: null means the item is not in any world.
     */
    public static class Item extends Map.Node implements util.Comparable, Cloneable {
        protected World world = null;

        public Item() {}

        /**
         * Compares explicitly instead of subtracting, so extreme orders such as Long.MIN_VALUE
         * cannot overflow the result.
         */
        public final int compareTo(Object object) {
            final long executionOrder = executionOrder();
            final long executionOrder1 = ((Item)object).executionOrder();
            if (executionOrder > executionOrder1) {
                return 1;
            } else if (executionOrder < executionOrder1) {
                return -1;
            } else {
                return 0;
            }
        }

        public Item( int x0, int y0, int z0, int x1, int y1, int z1 ) {
            super(x0, y0, z0, x1, y1, z1);
        }

        /**
         * Needs world to be set, which happens only in mergeLists; before that this throws a
         * NullPointerException.
         */
        public ArrayList getIntersecting( Class type ) {
            return world.getIntersecting(x0, y0, z0, x1, y1, z1, type);
        }

        public ArrayList getContained( Class type ) {
            return world.getContained(x0, y0, z0, x1, y1, z1, type);
        }

        /**
         * Queries the item's box shifted by the deltas, e.g. to test a spot before moving there.
         */
        public ArrayList getIntersecting(int dx, int dy, int dz, Class type) {
            return world.getIntersecting(x0+dx, y0+dy, z0+dz, x1+dx, y1+dy, z1+dz,
                                         type);
        }

        public ArrayList getContained(int dx, int dy, int dz, Class type) {
            return world.getContained(x0+dx, y0+dy, z0+dz, x1+dx, y1+dy, z1+dz,
                                      type);
        }

        public ArrayList getIntersecting(int x0, int y0, int z0,
            int x1, int y1, int z1, Class type)
        {
            return world.getIntersecting(x0, y0, z0, x1, y1, z1, type);
        }


        public ArrayList getContained(int x0, int y0, int z0,
            int x1, int y1, int z1, Class type)
        {
            return world.getContained(x0, y0, z0, x1, y1, z1, type);
        }

        /**
         * Every element of the list must be an Item, or the array store fails.
         */
        public static Item[] toArray(ArrayList list)
        {
            return (Item[])list.toArray(new Item[list.size()]);
        }

        public Item[] getIntersectingAsArray( Class type ) {
            return toArray(world.getIntersecting(x0, y0, z0, x1, y1, z1, type));
        }

        public Item[] getContainedAsArray( Class type ) {
            return toArray(world.getContained(x0, y0, z0, x1, y1, z1, type));
        }

        public Item[] getIntersectingAsArray(int dx, int dy, int dz, Class type)
        {
            return toArray(world.getIntersecting(x0+dx, y0+dy, z0+dz, x1+dx, y1+dy, z1+dz,
                type) );
        }

        public Item[] getContainedAsArray(int dx, int dy, int dz, Class type) {
            return toArray(world.getContained(x0+dx, y0+dy, z0+dz, x1+dx, y1+dy, z1+dz,
                type) );
        }

        public Item[] getIntersectingAsArray(int x0, int y0, int z0,
            int x1, int y1, int z1, Class type)
        {
            return toArray(world.getIntersecting(x0, y0, z0, x1, y1, z1, type));
        }


        public Item[] getContainedAsArray(int x0, int y0, int z0,
            int x1, int y1, int z1, Class type)
        {
            return toArray(world.getContained(x0, y0, z0, x1, y1, z1, type));
        }

        public long executionOrder() { return 0; }

        /**
         * A float keeps the half of an odd sum: x0=0 and x1=3 give 1.5.
         */
        protected float getCenterX() {
            return (x0 + x1) * 0.5F;
        }

        protected float getCenterY() {
            return (y0 + y1) * 0.5F;

        }
        protected float getCenterZ() {
            return (z0 + z1) * 0.5F;
        }

        public void init() {}
        public void show() {}
        public void move() {}
        public void hide() {}
        public void done() {}

        public boolean isAlive() {
            return world != null;
        }

        /**
         * Clearing world lets the copy be queued with add as a new item.
         */
        public Object clone() {
            try {
                Item item = (Item)super.clone();
                item.world = null;
                return item;
            } catch ( CloneNotSupportedException exp ) {
                throw new InternalError();
            }
        }
    }

    public World( int gridSize, int tileSize) {
        super(gridSize, tileSize);
        newborn = new ArrayList();
        living = new ArrayList();
        dead = new ArrayList();
    }

    /**
     * show and hide change the spatial map and call the hooks directly, bypassing the pending
     * lists.
     */
    public void show(Item item) {
        super.add(item);
        item.show();
    }

    /**
     * Only queues the item; it joins the world at the next mergeLists. If it is queued twice, the
     * second entry is skipped there because world is already set.
     */
    public void add(Item item) {
        if (item.world == null)
            newborn.add(item);
    }

    public void hide(Item item) {
        super.remove(item);
        item.hide();
    }

    public void remove(Item item) {
        if (item.world == this)
            dead.add(item);
    }

    /**
     * Übernimmt neue und entfernte Items und sortiert die aktiven nach
     * ihrer executionOrder.
     */
    public void mergeLists() {
        int i;
        Item item;
        // world is set before init and show run, so those hooks can already query the world.
        for(i=0; i<newborn.size(); i++) {
            item = (Item)newborn.get(i);
            if (item.world == null) {
                if (item instanceof Active)
                    living.add(item);
                item.world = this;
                super.add(item);
                item.init();
                item.show();
            }
        }
        // Dead items are handled after newborn ones, so an item added and removed in the same tick
        // is first added and then removed.
        for(i=0; i<dead.size(); i++) {
            item = (Item)dead.get(i);
            if (item.world == this) {
                if (item instanceof Active)
                    living.remove(item);
                item.hide();
                item.done();
                super.remove(item);
                item.world = null;
            }
        }
        // The sort runs every tick, because items added this tick are appended at the end of
        // living.
        Collections.sort(living);
        newborn.clear();
        dead.clear();
    }

    public Item currentItem() {
        return current;
    }

    /**
     * Clears the lag flag that TimerItem may set during this tick, then applies pending changes
     * before any item moves.
     */
    public void move() {
        debug("************************************");
        haslag = false;
        mergeLists();
        //Verschiedene items wecken
        for(int i=0; i<living.size(); i++) {
            current = (Item)living.get(i);
            try {
                current.move();
            } catch(Exception exception) {
                System.out.println("Item "+current+" caused an Exception:");
                System.out.println(exception.toString());
                exception.printStackTrace();
                System.out.println("removing item!");
                // Only queues removal; the failing item stays in living and is still the current
                // item until the next mergeLists.
                remove(current);
            }
        }
        current = null;
    }

    public void start() {
        dostop = false;
        player = new Thread(this, "Player Thread");
        player.start();
    }

    /**
     * Only sets the flag; the loop finishes the move already running before it ends.
     */
    public void stop() {
        dostop = true;
        player = null;
    }

    /**
     * Hauptschleife
     */
    public synchronized void run() {
        // Each pass is one full tick; pacing comes only from items such as TimerItem sleeping
        // inside move.
        while(!dostop)
            move();
    }

    /**
     * Setze Laggingwarnung
     */
    public void setLag() {
        haslag = true;
    }

    public boolean hasLag() {
        return haslag;
    }

    /**
     * Gibt eine Debug-Meldung für diese Welt aus.
     */
    private void debug(String message) {
        Debug.println( this, message );
    }
}
