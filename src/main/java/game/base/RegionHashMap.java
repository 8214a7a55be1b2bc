/*
 * Stores integer boxes in one open-addressed array, for finding the boxes that overlap a query
 * box. Each box is keyed by its x/y footprint: find picks the first plane whose cell holds both
 * corners, with cells doubling in size from plane to plane. hash turns that cell and plane into a
 * start bucket, and addImpl probes linearly from there to a free slot. removeImpl and
 * getIntersectingImpl walk the same probe runs, so a node's bounds must match those it was added
 * with. The z coordinates are used only in the final overlap test.
 */
package game.base;

import java.util.ArrayList;
import java.util.Random;

public class RegionHashMap {


    /**
     * Holds the list built by the latest getIntersectingImpl call; each call replaces it.
     */
    ArrayList<Node> result;

    public RegionHashMap(int gridSize, int rangeSize, int size) {
        if( !isPowerOf2(gridSize) || !isPowerOf2(rangeSize) || !isPowerOf2(size)) {
            throw new IllegalArgumentException();
        }
        buckets = new RegionHashMap.Node[size];
        // SHIFT maps coordinates to half-grid units: gridSize 64 gives SHIFT 5, so units of 32.
        // PLANES counts the doubling steps up to rangeSize: 1024 gives 10-5 = 5 planes.
        SHIFT = (log2(gridSize)-1);
        PLANES = (log2(rangeSize)-SHIFT);
        // A wrap-around mask, as size is a power of two. With 1<<20 it is 0xFFFFF.
        MASK = buckets.length-1;
    }

    // scrambles cell coordinates and plane into a bucket index
    protected int hash(int x, int y, int z) {
        // x and y keep their low 30 bits each and the plane starts at bit 60; the xor-shift and
        // add steps that follow mix the high bits into the low bits that MASK keeps.
        long hash = ((x & 0x3fffffffL) << 00 | (y & 0x3fffffffL) << 30 | (long)z << 60);
        hash = hash ^ (~hash >>> 31);
        hash = hash + (hash << 28);
        hash = hash ^ (hash >>> 21);
        hash = hash + (hash << 3);
        hash = hash ^ (~hash >>> 5);
        hash = hash + (hash << 13);
        hash = hash ^ (hash >>> 27);
        hash = hash + (hash << 32);
        return (int)(hash & MASK);
    }

    static final boolean isPowerOf2(int x) {
        // x & -x keeps only the lowest set bit, which equals x only when x has no other bit set.
        return (x & -x) == x;
    }
    static final int log2(int x) {
        // Counts halvings until x reaches 1, so the result is floor(log2 x): 64 gives 6, and
        // values up to 1 give 0.
        int res = 0;
        while(x>1) {
            x/=2;
            ++res;
        }
        return res;
    }

    Node[] buckets;
    final int SHIFT;
    final int MASK;
    final int PLANES;

    /**
     * Static, so one count is shared by every map: it counts probe steps past occupied buckets in
     * addImpl.
     */
    static int collisions = 0;

    /**
     * Takes corner coordinates in half-grid units. Each pass halves them to get the cell on the
     * current plane; (v+1)>>1 then moves to the next plane, whose cells are twice as large and
     * offset by one unit. Example: x0=3, x1=4 give cells 1 and 2 on plane 0; then both become 2,
     * which is cell 1 on plane 1, so hash(1, y, 1) is used. If no plane fits, plane ends equal to
     * PLANES and the last cell computed is used.
     */
    protected final int find(int x0,int y0,int x1, int y1) {
        int x=0,y=0;
        int plane;
        for ( plane = 0; plane < PLANES; ++plane) {
            x = x0 >> 1;
            y = y0 >> 1;
            if( x == x1 >> 1&& y == y1>>1) {
                break;
            }
            x0 = (x0 + 1) >> 1;
            y0 = (y0 + 1) >> 1;
            x1 = (x1 + 1) >> 1;
            y1 = (y1 + 1) >> 1;
        }

        return hash( x, y, plane);
    }

    public void add( RegionHashMap.Node node) {
        addImpl(node.x0, node.y0, node.z0, node.x1, node.y1, node.z1, node);
    }

    protected final void addImpl( int x0, int y0, int z0, int x1, int y1, int z1, RegionHashMap.Node node) {
        // Only x and y choose the bucket; z0 and z1 are not used here. The table needs at least
        // one empty bucket, or this probe never stops.
        int index = find(x0 >> SHIFT, y0 >> SHIFT, x1 >> SHIFT, y1 >> SHIFT);

        /*---
            loop through until we find a free spot
         */
        while( buckets[index] != null) {
            // increment the idx but keep it in limit
            collisions++;
            index = (index + 1) & MASK;
        }

        // place it
        buckets[index] = node;
    }

    protected final void removeImpl(int x0, int y0, int z0, int x1, int y1, int z1, RegionHashMap.Node node) {
        // Uses the bounds as passed, so they must give the same start bucket as when the node was
        // added.
        int index = find(x0 >> SHIFT, y0 >> SHIFT, x1 >> SHIFT, y1 >> SHIFT);

        // lets move until we come accross the element
        while( buckets[index] != node) {
            // An empty bucket ends the run without finding the node, which happens when its bounds
            // changed after it was added.
            if( buckets[index] == null) {
                throw new IllegalArgumentException("The node has moved!");
            }
            // increment the idx but keep it in limit
            index = (index + 1) & MASK;
        }

        buckets[index] = null;
        // The nodes after the gap are placed again, so the probe runs they belong to stay unbroken.
        for( index = (index + 1) & MASK; buckets[index] != null; index = (index + 1) & MASK) {
            RegionHashMap.Node moved = buckets[index];
            buckets[index] = null;
            // add rehashes from the node's own fields, so a node may land back in the gap just
            // freed, and the scan then goes on past it.
            add(moved);
        }
    }

    /**
     * Collects the stored nodes whose boxes overlap the query box by probing the cells and planes
     * that find could have chosen for them. While the query spans several cells, each cell in its
     * range on a plane is probed; the query is scaled to the next plane exactly as find does.
     */
    protected final ArrayList /*OUT*/ getIntersectingImpl(
            // A1
            int x0, int y0, int z0,
            // A2
            int x1, int y1, int z1,
            Class query) {
        result = new ArrayList<Node>();
        int lx0 = x0 >> this.SHIFT;
        int ly0 = y0 >> this.SHIFT;
        int lx1 = x1 >> this.SHIFT;
        int ly1 = y1 >> this.SHIFT;
        int plane = 0;
        // The range loops run until the query's corners share a unit. Once lx0 equals lx1 and ly0
        // equals ly1, (v+1)>>1 keeps them equal, so the loop below needs only one cell per plane.
        while (plane < this.PLANES && (lx0 != lx1 || ly0 != ly1)) {
            for (int cy = ly0 >> 1; cy <= ly1 >> 1; ++cy) {
                for (int cx = lx0 >> 1; cx <= lx1 >> 1; ++cx) {
                    int hash = this.hash(cx, cy, plane);
                    Node cand = buckets[hash];
                    while (cand != null) {
                        // A probe run can hold nodes from other cells or planes that landed on the
                        // same bucket, so each candidate is tested against the exact bounds. The
                        // bounds are inclusive. Runs of two scanned cells can overlap, so a node
                        // already found is not added again.
                        if (cand.isIntersecting(x0, y0, z0, x1, y1, z1) && !result.contains(cand)) {
                            result.add(cand);
                        }
                        // This parses as (hash + 1) & MASK, which wraps to bucket 0 after the last
                        // bucket.
                        hash = hash + 1 & this.MASK;
                        cand = buckets[hash];
                    }
                }
            }
            lx0 = lx0 + 1 >> 1;
            ly0 = ly0 + 1 >> 1;
            lx1 = lx1 + 1 >> 1;
            ly1 = ly1 + 1 >> 1;
            ++plane;
        }
        // the query now fits into a single cell on each remaining plane
        for (; plane < this.PLANES; ++plane) {
            // Only lx0 and ly0 are tracked here, since the upper corner now equals them.
            int hash = this.hash(lx0 >> 1, ly0 >> 1, plane);
            Node cand = buckets[hash];
            while (cand != null) {
                if (cand.isIntersecting(x0, y0, z0, x1, y1, z1) && !result.contains(cand)) {
                    result.add(cand);
                }
                hash = hash + 1 & this.MASK;
                cand = buckets[hash];
            }
            lx0 = lx0 + 1 >> 1;
            ly0 = ly0 + 1 >> 1;
        }
        return result;
    }

    public static void main(String[] args) {

        for( int i=10; i>=0;--i) {
            System.out.println(0x55555555 << (i << 1) & 0x1fffff);
        }

        // Benchmark: 2^20 buckets for 10^6 nodes leaves the table about 95% full, so addImpl
        // always finds a free bucket. The seeded Random makes runs repeatable.
        RegionHashMap map = new RegionHashMap( 64, 1024, 1<<20);
        Random random = new Random(0);

        final int N = 1000000;
        RegionHashMap.Node[] nodes = new RegionHashMap.Node[N];

        for( int i=0; i<N;++i) {
            // Corners lie in [-32768, 32767], with extents of 0 to 63 per axis, about one 64-unit
            // grid cell.
            int x0 = random.nextInt(1<<16)-(1<<15);
            int y0 = random.nextInt(1<<16)-(1<<15);
            int z0 = random.nextInt(1<<16)-(1<<15);
            int x1 = x0+random.nextInt(1<<6);
            int y1 = y0+random.nextInt(1<<6);
            int z1 = z0+random.nextInt(1<<6);
            nodes[i] = new RegionHashMap.Node( x0,y0,z0,x1,y1,z1);
        }

        long t = System.currentTimeMillis();
        for( int i=0;i<N;++i)
            map.add(nodes[i]);
        t = System.currentTimeMillis() - t;

        System.out.println("Time for "+N+" random adds [ms] "+t);
        // Total probe steps over all adds, read from the static counter.
        System.out.println(collisions);


    }

    /**
     * Box with inclusive integer bounds x0..x1, y0..y1, z0..z1. While a node is in a map its
     * bounds must stay as they were at add, since removeImpl finds it through them; the mutators
     * below do not update any map.
     */
    public static class Node {
        public int x0;
        public int y0;
        public int z0;
        public int x1;
        public int y1;
        public int z1;
        public int getX0() {
            return this.x0;
        }
        public int getY0() {
            return this.y0;
        }
        public int getZ0() {
            return this.z0;
        }
        public int getX1() {
            return this.x1;
        }
        public int getY1() {
            return this.y1;
        }
        public int getZ1() {
            return this.z1;
        }

        public Node(int x0, int y0, int z0, int x1, int y1, int z1) {
            this.x0 = x0;
            this.y0 = y0;
            this.z0 = z0;
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;
        }

        /**
         * Inverted box: isIntersecting rejects every query except one that covers the whole int
         * range on all three axes.
         */
        public Node() {
            this( Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
                    Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        public boolean isIntersecting(
                int x0, int y0, int z0,
                int x1, int y1, int z1) {

            // Boxes are separated on an axis when one ends before the other starts; equal edges
            // count as touching, so they intersect.
            if( this.x1 < x0 || this.y1 < y0 || this.z1 < z0) {
                return false;
            }

            if( this.x0 > x1 || this.y0 > y1 || this.z0 > z1) {
                return false;
            }

            return true;
        }

        public boolean isContainedIn(
                int x0, int y0, int z0,
                int x1, int y1, int z1) {

            // True when this box lies inside the given bounds on all three axes, edges included.
            if( this.x0 < x0 || this.y0 < y0 || this.z0 < z0) {
                return false;
            }

            if( this.x1 > x1 || this.y1 > y1 || this.z1 > z1) {
                return false;
            }

            return true;
        }

        public void setBounds(
                int x0, int y0, int z0,
                int x1, int y1, int z1) {

            this.x0 = x0;
            this.y0 = y0;
            this.z0 = z0;
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;
        }

        public void moveBy(int dx, int dy, int dz) {
            this.x0 += dx;
            this.y0 += dy;
            this.z0 += dz;
            this.x1 += dx;
            this.y1 += dy;
            this.z1 += dz;
        }

        public void setPosition(int dx, int dy, int dz) {
            int dimX = this.x1 - this.x0;
            int dimY = this.y1 - this.y0;
            int dimZ = this.z1 - this.z0;

            // The arguments are the new centre, and the extents are kept. Example: x0=0, x1=10 and
            // centre 20 give x0=15, x1=25.
            this.x0 = dx - dimX / 2;
            this.x1 = this.x0 + dimX;
            this.y0 = dy - dimY / 2;
            this.y1 = this.y0 + dimY;
            this.z0 = dz - dimZ / 2;
            this.z1 = this.z0 + dimZ;
        }
        public void setSize(int dx, int dy, int dz) {
            // Keeps the centre and makes dx the inclusive width. Example: x0=0, x1=10 and dx=4
            // give x0=(10-4)/2=3 and x1=6, four cells.
            this.x0 = ((this.x1 + this.x0) - dx) /2;
            this.y0 = ((this.y1 + this.y0) - dy) /2;
            this.z0 = ((this.z1 + this.z0) - dz) /2;
            this.x1 = this.x0+dx-1;
            this.y1 = this.y0+dy-1;
            this.z1 = this.z0+dz-1;
        }

        public String toString() {
            // Object's identity string followed by the two corners.
            return ""+super.toString()+"{{"+x0+","+y0+","+z0+"},{"+x1+","+y1+","+z1+"}}";
        }
    }
}
