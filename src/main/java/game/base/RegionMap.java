package game.base;

import java.util.Random;

import util.ArrayList;

/**
 * Speichert Knoten anhand ihres Bereichs. Beim Suchen von Kollisionen erhält
 * man dann alle Knoten, die eine Bereichsüberdeckung haben.
 */
public class RegionMap {
    //Konstanten
    final int TILE_SIZE;
    final int TILE_LOG2;
    final int GRID_SIZE;
    final int GRID_LOG2;
    final int GRID_MASK;
    final int SHIFT;

    //Liste von Nodes
    final Node[] map;

    //Änderungszähler, gegen den IntersectingQuery prüft
    int modcount;

    private transient ArrayList result;

    public static class Node {
        private Node next = null;
        public int x0, y0, z0, x1, y1, z1;

        public Node(int x0, int y0, int z0,
                int x1, int y1, int z1) {
            this.x0 = x0;
            this.y0 = y0;
            this.z0 = z0;
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;
        }

        public Node() {
            this(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        public boolean isIntersecting( int x0, int y0, int z0,
                int x1, int y1, int z1 )
        {
            if ((this.x1 < x0) || (this.y1 < y0 ) || (this.z1 < z0 ))
                return false;
            if ((this.x0 > x1) || (this.y0 > y1 ) || (this.z0 > z1 ))
                return false;
            return true;
        }

        public boolean isContainedIn( int x0, int y0, int z0,
                                      int x1, int y1, int z1 )
        {
            if ((this.x0 < x0) || (this.y0 < y0 ) || (this.z0 < z0 ))
                return false;
            if ((this.x1 > x1) || (this.y1 > y1 ) || (this.z1 > z1 ))
                return false;
            return true;
        }

        public void setBounds( int x0, int y0, int z0,
                               int x1, int y1, int z1)
        {
            this.x0 = x0;
            this.y0 = y0;
            this.z0 = z0;
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;
        }

        public void moveBy(int dx, int dy, int dz) {
            x0 += dx;
            y0 += dy;
            z0 += dz;

            x1 += dx;
            y1 += dy;
            z1 += dz;
        }

        public void setPosition(int x, int y, int z) {
            int dx  = (x1 - x0);
            int dy = (y1 - y0);
            int dz = (z1 - z0);

            x0 = x - dx/2;
            x1 = x0 + dx ;

            y0 = y - dy/2;
            y1 = y0 + dy;

            z0 = z - dz/2;
            z1 = z0 + dz;
        }

        public void setSize(int dx, int dy, int dz) {
            x0 = (x1 + x0 - dx)/2;
            y0 = (y1 + y0 - dy)/2;
            z0 = (z1 + z0 - dz)/2;

            x1 = x0 + dx - 1;
            y1 = y0 + dy - 1;
            z1 = z0 + dz - 1;
        }

        public String toString() {
            return ""+super.toString()+"{{"+x0+","+y0+","+z0+"},"+
                             "{"+x1+","+y1+","+z1+"}}";
        }
    }

    /**
     * @param gridSize number of tiles per side, should be a power of 2
     * @param tileSize size of a tile, should be a power of 2
     */
    public RegionMap(int gridSize, int tileSize) {
        // This throws when either value is not a power of two.
        if (!isPowerOf2(tileSize) || !isPowerOf2(gridSize))
            throw new IllegalArgumentException();
        TILE_SIZE = tileSize;
        TILE_LOG2 = log2(tileSize);

        GRID_SIZE = gridSize;
        GRID_LOG2 = log2(gridSize);
        // Mask of 2*GRID_LOG2+1 low bits; it bounds every bucket index produced by hash() and
        // sizes the table below.
        GRID_MASK = (1 << ((GRID_LOG2*2)+1)) - 1;
        // Coordinates are shifted by one bit less than the tile size, and find/getOffsets shift
        // once more, so the first level step halves again.
        SHIFT = TILE_LOG2-1;
        // The array length is the sum of 4^l for levels 0..GRID_LOG2; with gridSize 4 (GRID_LOG2
        // 2) the mask is 31 and 0x55555555 & 31 = 21 = 1+4+16 buckets.
        map = new Node[0x55555555 & GRID_MASK];

        result = new ArrayList();

        modcount = 0;
    }

    public void add(Node node) {
        // A non-null next means the node is linked into some bucket; the last node of a bucket
        // also has next null, so addImpl searches its bucket as well.
        if (node.next != null)
            throw new IllegalArgumentException(
                "Node "+node+" is already added somewhere!");
        addImpl(node.x0, node.y0, node.z0, node.x1, node.y1, node.z1, node);
    }

    public void remove(Node node) {
        removeImpl(node.x0, node.y0, node.z0, node.x1, node.y1, node.z1, node);
    }

    /**
     * Area must be smaller or equal than width and height of the total area!
     */
    public ArrayList getIntersecting( int qx0, int qy0, int qz0,
                                      int qx1, int qy1, int qz1, Class type)
    {
        // Larger areas would wrap around the grid and visit the same buckets more than once.
        if ((qx1 - qx0 > GRID_SIZE*TILE_SIZE)||(qy1 - qy0 > GRID_SIZE*TILE_SIZE))
            throw new IllegalArgumentException(
                "Area must be smaller or equal than total area!");
        // The same result list is reused for every query, so a returned list is overwritten by the
        // next call.
        result.clear();
        return getIntersectingImpl(qx0, qy0, qz0, qx1, qy1, qz1, type);
    }

    /**
     * Area must be smaller or equal than width and height of the total area!
     */
    public ArrayList getContained( int qx0, int qy0, int qz0,
                                   int qx1, int qy1, int qz1, Class type)
    {
        if ((qx1 - qx0 > GRID_SIZE*TILE_SIZE)||(qy1 - qy0 > GRID_SIZE*TILE_SIZE))
            throw new IllegalArgumentException(
                "Area must be smaller or equal than total area!");
        result.clear();
        return getContainedImpl(qx0, qy0, qz0, qx1, qy1, qz1, type);
    }

    /**
     * Berechnet den Hashkey aus dem Offset der Ebene und den kombinierten
     * Koordinaten.
     */
    protected int hash(int x, int y, int level) {
        // Keeps only the low level bits of x and y, so coordinates outside the grid wrap onto
        // tiles of the same level.
        int xymask = (1 << level ) - 1;
        // Each level gets its own block: the offset part plus the packed y,x bits lands level l at
        // indices 4^0+...+4^(l-1) after masking; level 0 maps to 0, level 1 to 1..4, level 2 to
        // 5..20.
        return ( (0x55555554 << (level*2)) +    /* Offset */
        (( y & xymask) << (level)) +            /* kombinierte Koordinaten, */
        ( x & xymask ) ) & GRID_MASK;
    }

    /**
     * Find a node in the list. This performs a linear search in the (small)
     * list!
     */
    protected final int find(Node node) {
        Node e;
        for (int i = 0; i < map.length; i++)
            for (e = map[i]; e != null; e = e.next)
                if (e == node)
                    return i;
        return -1;
    }

    /**
     * Liefert den Index der feinsten Ebene, auf der der Bereich in eine
     * einzige Kachel passt.
     */
    protected final int find(int x0, int y0, int x1, int y1 ) {
        // Walks from the finest level upward until both corners fall into the same tile; at level
        // 0 every area shares one tile.
        int x=0, y=0;
        int level = GRID_LOG2;
        for(;level>0; level--) {
            x=x0>>1; y=y0>>1;
            if (x == (x1>>1) && y == (y1>>1))
                break;
            // Corners are rounded up before halving, so a box of two cells that straddle an odd
            // boundary can still merge one level up.
            x0=(x0+1)>>1; y0=(y0+1)>>1;
            x1=(x1+1)>>1; y1=(y1+1)>>1;
        }
        // If the loop ends without a match, level is 0 here, the single tile that holds everything.
        return hash(x, y, level);
    }

    /**
     * Adds a node without organizing the tree.
     */
    protected final void addImpl( int x0, int y0, int z0,
                                  int x1, int y1, int z1, Node n )
    {
        // A node is filed under the single bucket of the finest tile covering its x/y extent; z is
        // not used for placement.
        int index = find(x0 >> SHIFT, y0 >> SHIFT, x1 >> SHIFT, y1 >> SHIFT);
        for(Node e = map[index]; e != null; e = e.next)
            if (e == n)
                throw new IllegalArgumentException(
                    "Node "+n+" is already added somewhere!");
        /**
         * Prepend the node to the bucket. Empty buckets are not removed.
         */
        n.next = map[index];
        map[index] = n;
        modcount++;
    }

    /**
     * Removes a node without organizing the tree.
     */
    protected final void removeImpl( int x0, int y0, int z0,
                                     int x1, int y1, int z1, Node n )
    {
        Node e;
        // The bucket is recomputed from the current bounds, so the node must be removed before its
        // bounds change, or it will not be found here.
        int index = find(x0 >> SHIFT, y0 >> SHIFT, x1 >> SHIFT, y1 >> SHIFT);
        if (map[index] != n) {
            Node last = map[index];
            for(e = (last == null) ? null : last.next; e != null; e = last.next)
                if (e == n) {
                    last.next = e.next;
                    break;
                } else {
                    last = e;
                }
            // Reaching the end of the chain means the node is not in the bucket its current bounds
            // select.
            if (e == null)
                throw new IllegalArgumentException("The node has moved!");
        } else {
            map[index] = n.next;
        }
        // Clearing next lets add() accept the node again.
        n.next = null;
        modcount++;
    }

    public IntersectingQuery getIntersectingQuery( int x0, int y0, int z0,
                                                   int x1, int y1, int z1,
                                                   Class type )
    {
        return new IntersectingQuery(x0, y0, z0, x1, y1, z1, type);
    }

    class IntersectingQuery {
        protected int[] offsets;
        protected int x0, y0, z0, x1, y1, z1;
        protected Class type;

        protected transient int p;
        protected transient Node node;
        protected transient int mc;

        protected IntersectingQuery( int x0, int y0, int z0,
                                     int x1, int y1, int z1, Class type )
        {
            this.x0 = x0;
            this.y0 = y0;
            this.z0 = z0;
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;

            this.type = type;
            offsets = RegionMap.this.getOffsets(x0, y0, z0, x1, y1, z1);

            /**
             * Aktuelle offset und node Position
             */
            p = 0;
            node = null;
            mc = RegionMap.this.modcount;
        }

        public void reset() {
            p = 0;
            node = null;
            mc = RegionMap.this.modcount;
        }

        public Node next() {
            // Any change to modcount after creation or reset ends the iteration with null.
            if (mc == RegionMap.this.modcount) {
                // Resumes from the stored offset and node, so each call returns the next match
                // after the previous one.
                for(;p < offsets.length ;p++ ) {
                    if(node == null)
                        node =RegionMap.this.map[offsets[p]];

                    for(;node != null; node = node.next)
                        if (   type.isInstance(node)
                            && node.isIntersecting(x0,y0,z0, x1,y1,z1))
                        {
                            Node e = node;
                            node = node.next;
                            // After the last node of a bucket the next call starts at the next offset.
                            if (node == null)
                                p++;
                            return e;
                        }
                }
            }
            return null;
        }
    }

    /**
     * Determines if the value is a power of 2.
     * @param value
     * @return true if value is a power of 2
     */
    static final boolean isPowerOf2(int value) {
        // Also true for 0 and for Integer.MIN_VALUE.
        return (value & (-value)) == value;
    }

    /**
     * Calculates log2(value). The return value is the next smaller integer.
     * The values '0' and '1' return '0'.
     * @param value
     * @return The next smaller integer
     */
    static final int log2(int value) {
        int i = 0;
        while (value > 1) {
            i++;
            value /= 2;
        }
        return i;
    }

    /*
     * Get all offsets needed to address all possible hash values of the tiles
     * within a given rectangle
     */
    protected final int[] getOffsets(int x0, int y0, int z0,
                                     int x1, int y1, int z1 )
    {
        int counter = 0;

        int hx0 = x0 >> SHIFT;
        int hy0 = y0 >> SHIFT;
        int hx1 = x1 >> SHIFT;
        int hy1 = y1 >> SHIFT;

        // Anzahl der Kacheln über alle Ebenen zählen; Ebene 0 ist eine einzige Kachel
        for (int level = GRID_LOG2; level > 0; level--) {
            // Counts the tiles on each level first so the array can be allocated at its exact
            // size.
            counter += ((hx1 >> 1) - (hx0 >> 1) + 1) *
                       ((hy1 >> 1) - (hy0 >> 1) + 1);
            /* Hoch einen Level */
            hx0 = (hx0 + 1) >> 1;
            hy0 = (hy0 + 1) >> 1;
            hx1 = (hx1 + 1) >> 1;
            hy1 = (hy1 + 1) >> 1;
        }

        /* Reset aktuelle Rechtecke */
        hx0 = x0 >> SHIFT;
        hy0 = y0 >> SHIFT;
        hx1 = x1 >> SHIFT;
        hy1 = y1 >> SHIFT;

        int offsets[] = new int[counter + 1];
        counter = 0;
        for (int level = GRID_LOG2; level > 0; level--) {
            for (int y = hy0 >> 1; y <= hy1 >> 1; y++)
                for (int x = hx0 >> 1; x <= hx1 >> 1; x++)
                    offsets[ counter++ ] = hash(x, y, level);

            /* Hoch einen Level */
            hx0 = (hx0 + 1) >> 1;
            hy0 = (hy0 + 1) >> 1;
            hx1 = (hx1 + 1) >> 1;
            hy1 = (hy1 + 1) >> 1;
        }
        offsets[counter] = hash(0, 0, 0);
        return offsets;
    }

    /**
     * Geht alle Bereiche durch und sammelt im result-Array alle Knoten des
     * angegebenen Typs, die sich mit dem angegebenen Bereich überlappen.
     */
    protected final ArrayList getIntersectingImpl(int x0, int y0, int z0,
                                                  int x1, int y1, int z1, Class type )
    {
        Node node;

        int hx0 = x0 >> SHIFT;
        int hy0 = y0 >> SHIFT;
        int hx1 = x1 >> SHIFT;
        int hy1 = y1 >> SHIFT;

        int level = GRID_LOG2, index;

        // While the corners span several tiles, every tile in the range on this level is scanned;
        // once they coincide, one tile per coarser level remains.
        while(level > 0 && (hx0 != hx1 || hy0 != hy1)) {
            for(int y = hy0 >> 1; y <= hy1 >> 1; y++)
                for(int x = hx0 >> 1; x <= hx1 >> 1; x++) {
                    index = hash(x, y, level);
                    for(node = map[index]; node != null; node = node.next)
                        if (   node.isIntersecting(x0,y0,z0, x1,y1,z1)
                            && type.isInstance(node) )
                            result.add(node);
                    }
            /* Hoch einen Level */
            hx0 = (hx0 + 1) >> 1;
            hy0 = (hy0 + 1) >> 1;
            hx1 = (hx1 + 1) >> 1;
            hy1 = (hy1 + 1) >> 1;
            level--;
        }
        // Alle Bereiche in kleineren Aufloesungen haben jetzt dieselbe
        // Groesse und liegen nebeneinander.
        while(level >= 0) {
            index = hash(hx0 >> 1, hy0 >> 1, level );
            for(node = map[index]; node != null; node = node.next)
                if (   node.isIntersecting(x0,y0,z0, x1,y1,z1)
                    && type.isInstance(node) )
                    result.add(node);
            hx0 = (hx0 + 1) >> 1;
            hy0 = (hy0 + 1) >> 1;

            level--;
        }
        return result;
    }

    protected final ArrayList getContainedImpl(int x0, int y0, int z0,
                                               int x1, int y1, int z1, Class type )
    {
        Node node;

        /* (hx0, hy0) upper left corner */
        int hx0 = x0;
        int hy0 = y0;
        /* (hx1, hy1) lower right corner */
        int hx1 = x1;
        int hy1 = y1;

        int level = GRID_LOG2;

        int gx0 = hx0 >> SHIFT; //smallest grid position
        int gy0 = hy0 >> SHIFT; //smallest grid position
        int gx1 = hx1 >> SHIFT; //largest grid position
        int gy1 = hy1 >> SHIFT; //largest grid position

        int hash, gx=0, gy=0;
        while(level > 0) {
            gx = gx0 >> 1;
            gy = gy0 >> 1;

            // Stops as soon as the area fits one tile, then scans that single tile below.
            if(gx == (gx1 >> 1) && gy == (gy1 >> 1))
                break;
            for(gy = gy0 >> 1; gy <= gy1 >> 1; gy++)
                for(gx = gx0 >> 1; gx <= gx1 >> 1; gx++) {
                    hash = hash(gx, gy, level);
                    for(node = map[hash]; node != null; node = node.next)
                        if (   node.isContainedIn(x0,y0,z0, x1,y1,z1)
                            && type.isInstance(node) )
                            result.add(node);
                }

            /* Hoch einen Level */
            gx0 = (gx0 + 1) >> 1;
            gy0 = (gy0 + 1) >> 1;
            gx1 = (gx1 + 1) >> 1;
            gy1 = (gy1 + 1) >> 1;
            level--;
        }

        hash = hash(gx, gy, level );
        for(node = map[hash]; node != null; node = node.next)
            if (   node.isContainedIn(x0,y0,z0, x1,y1,z1)
                && type.isInstance(node) )
                result.add(node);

        return result;
    }

    public void clear() {
        Node e, n;
        // Every chain is unlinked node by node so that each node can be added again afterwards.
        for(int i = map.length; --i >= 0; ) {
            n = map[i];
            while (n != null) {
                e = n;
                n = n.next;
                e.next = null;
            }
            map[i] = null;
        }
        modcount++;
    }

    //void-main-Methode für Testzwecke
    public static void main(String[] args) {
        for(int l=4; l>=0; l--) {
            for(int y=0; y<(1<<l); y++) {
                for(int x=0; x<(1<<l); x++)
                    System.out.println(""+((y<<l)+x)+"\t"+
                            (((0x55555554 << (l*2)) + (y<<l) + x)
                            & 0x1ff));
            }
        }

        //Testlauf
        RegionMap map = new RegionMap(512,128);

        Random random = new Random(0);
        int x0, y0, z0, x1, y1, z1;

        int count = 1000000;
        Node[] nodes = new Node[count];
        for(int i=0; i<count; i++) {
            x0 = random.nextInt(65536)-32768;
            y0 = random.nextInt(65536)-32768;
            z0 = random.nextInt(65536)-32768;

            x1 = x0 + random.nextInt(64);
            y1 = y0 + random.nextInt(64);
            z1 = z0 + random.nextInt(64);

            nodes[i] = new Node(x0, y0, z0, x1, y1, z1 );
        }

        // Test adding
        long m = System.currentTimeMillis();
        for(int i=0; i<count; i++)
            map.add( nodes[i] );
        long diff = System.currentTimeMillis() - m;
        System.out.println("Time for 1000000 random adds [ms] " + diff);
        System.out.println("Random adds per Second [1/s] " + (1E09 / diff));

        // Test removing from list
        m = System.currentTimeMillis();
        for(int i=count-1; i>=0; i--)
            map.remove( nodes[i] );
        diff = System.currentTimeMillis() - m;
        System.out.println("Time for 1000000 random removes [ms] " + diff);
        System.out.println("Random removes per Second [1/s] " + (1E09 / diff));
        map.clear();

        //------------

        // Test adding
        m = System.currentTimeMillis();
        for(int i=0; i<count; i++)
            map.add( nodes[i] );
        diff = System.currentTimeMillis() - m;
        System.out.println("Time for 1000000 random adds [ms] " + diff);
        System.out.println("Random adds per Second [1/s] " + (1E09 / diff));

        // Test offsets
        m = System.currentTimeMillis();
        for(int i=0; i<count; i++)
            map.getOffsets(0,0, 0, 100,100, 1);
        diff = System.currentTimeMillis() - m;
        System.out.println("Time for 1000000 random adds [ms] " + diff);
        System.out.println("Random adds per Second [1/s] " + (1E09 / diff));

        int offsets[] = map.getOffsets(0,0, 0, 200,200, 1);
        for(int i=0; i<offsets.length; i++)
            System.out.println(offsets[i]);
    }
}
