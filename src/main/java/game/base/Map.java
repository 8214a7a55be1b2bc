package game.base;

import java.util.Random;

import util.ArrayList;

/**
 * This class implements a high performance QuadTree with proxy grid
 * cells.
 */
public class Map {
	/** The minimum width and height of a tile */
	final int TILE_SIZE;
	
	/** log2(TILE_SIZE) for fast shifting */
	final int TILE_LOG2;
	
	/** The number of rows and cols in the proxy grid */
	final int GRID_SIZE;
	
	/** log2(GRID_SIZE) for fast shifting */
	final int GRID_LOG2;
	
	/** The list of QuadTree buckets */
	final Node[][] buckets;
	
	/** Level-specific offsets for coordinates */
	final int[] off;	
	
	/** Shared plane data */
	private  transient int plane;
	
	/** Shared offset data */
	private transient int ofs;
	
	/** Shared ArrayList to return containing objects */
	private transient ArrayList result;

	/** Generates a new Map. */
	public Map(int gridSize, int tileSize) {
		// check if tileSize is power of two number
		if(!isPowerOf2(tileSize) || !isPowerOf2(gridSize)) {
			// An IllegalArgumentException is thrown when either value fails the power-of-two
			// test.
			throw new IllegalArgumentException();
		}
		this.TILE_SIZE = tileSize;
		this.TILE_LOG2 = log2(tileSize);
		this.GRID_SIZE = gridSize;
		this.GRID_LOG2 = log2(gridSize);
		
		// construct table
		buckets = new Node[1+GRID_LOG2][];

		// initialize offsets
		off = new int[1+GRID_LOG2];
		
		// construct table
		for(int i=0; i<=GRID_LOG2; i++) {
			// Plane i is a 2^i by 2^i grid, so it has 4^i cells. GRID_LOG2 is the finest plane and
			// plane 0 is a single cell.
			buckets[i] = new Node[1<<(2*i)];
			
			off[i] = ( (0x0FFFFFFF>>(28+i-GRID_LOG2)) << (TILE_LOG2-1) );
		}
		
		// construct result array
		result = new ArrayList();
	}
	

	/** Adds a new Node to the tree. */
	public void add(Node node) {
		// check if element was already added somewhere else
		if(node.next!=null) {
			// A node with a non-null next is treated as already linked into some bucket.
			throw new IllegalArgumentException("Node "+node+" is already added somewhere!");
		}
		
		// add to tree
		addImpl(node.x0, node.y0, node.z0, node.x1, node.y1, node.z1, node);
	}

	/** Removes the node from the tree. */
	public void remove(Node node) {
		try {
			removeImpl(node.x0, node.y0, node.z0, node.x1, node.y1, node.z1, node);
		} catch(RuntimeException e) {
			// The node's bounds and the computed cell are printed, then a brute-force find reports
			// where the node actually is, and the exception is rethrown.
			System.out.println("(" + node.x0 + "," + node.y0 + "," + node.z0 + ")-(" + node.x1
					+ "," + node.y1 + "," + node.z1 + ")");
			System.out.println("plane=" + plane + " ofs=" + ofs);
			find(node);
			// plane and ofs are recalculated by find
			System.out.println("plane=" + plane + " ofs=" + ofs);
			printStats();
			throw e;
		}
	}

	/**
	 * Returns the items of the given type which intersect the given sector.
	 * Note that the returned ArrayList is a shared instance which is
	 * overwritten with every call to getIntersecting or getContained.
	 * If you do not wish this, make sure to create a copy of the
	 * returned list.
	 */
	public ArrayList getIntersecting(int x0, int y0, int z0, int x1, int y1, int z1,
			Class type) {
		// here we check if the area is too large
		if( x1-x0>GRID_SIZE*TILE_SIZE || y1-y0>GRID_SIZE*TILE_SIZE ) {
			// A query wider or taller than the whole grid is rejected.
			throw new IllegalArgumentException("Area must be smaller or equal than total area!");
		}
		// Reset result array
		result.clear();
		return getIntersectingImpl(x0, y0, z0, x1, y1, z1, type);
	}
	
	/**
	 * Returns items contained within the given sector.
	 * Note that the returned ArrayList is a shared instance which is
	 * overwritten with every call to getIntersecting or getContained.
	 * If you do not wish this, make sure to create a copy of the
	 * returned list.
	 */
	public ArrayList getContained(int x0, int y0, int z0, int x1, int y1, int z1, Class type) {
		// here we check if the area is too large
		if( x1-x0>GRID_SIZE*TILE_SIZE || y1-y0>GRID_SIZE*TILE_SIZE ) {
			throw new IllegalArgumentException("Area must be smaller or equal than total area!");
		}
		// Reset result array
		result.clear();
		return getContainedImpl(x0, y0, z0, x1, y1, z1, type);
	}
	
	/** Brute force find method. */
	protected final void find(Node node) {
		// This search leaves plane and ofs pointing at the node's bucket when it is found. If the
		// node is absent, plane ends at -1.
		for(plane=GRID_LOG2; plane>=0; plane--) {
			for(ofs=0; ofs< buckets[plane].length; ofs++) {
				Node currentNode = buckets[plane][ofs];
				while(currentNode!=null) {
					if(currentNode == node) {
						return;
					}
					// go to next element
					currentNode = currentNode.next;
				}
			}
		}
	}
	
	/**
	 * Returns the plane for those coordinates, and the current state
	 * of the offset and plane variable.
	 */
	protected final void find(int ax0, int ay0, int ax1, int ay1) {
		int masked0x=0;
		int masked0y=0;
		
		for(plane=GRID_LOG2; plane>=0; plane--) {
			// cell coordinates in this plane
			masked0x = ax0>>1;
			masked0y = ay0>>1;
			if( (masked0x == ax1>>1) && (masked0y == ay1>>1) ) {
				break;
			}
			// transform the area for the next plane
			ax0 = (ax0+1) >> 1;
			ay0 = (ay0+1) >> 1;
			ax1 = (ax1+1) >> 1;
			ay1 = (ay1+1) >> 1;
		}
		if(plane<0) {
			// An area that never fits a single cell goes to plane 0, the one-cell root.
			plane = 0;
		}

		// Create offset based on coordinates and mask for plane
		int mask = (0x0FFFFFFF>>(28-plane));
		if(mask<0 || mask>(1<<(20))) {
			System.out.println("Mask="+Integer.toHexString(mask));
		}
		// Construct the offset directly from the coordinates
		ofs = (masked0y & mask)*(1<<plane) + (masked0x & mask);
	}


	/** Inserts an element into proper ArrayList. */
	protected final void addImpl(int x0, int y0, int z0, int x1, int y1, int z1, Node node) {
		// Coordinates are scaled to half-tile units before the plane search.
		int subTile = TILE_LOG2-1;
		
		// find appropriate plane and offset for insertion
		find(x0 >> subTile, y0 >> subTile, x1 >> subTile, y1 >> subTile);
		
		try {
			// The last node of a bucket has no next either, so the bucket is searched for it too.
			for(Node currentNode = buckets[plane][ofs]; currentNode != null; currentNode = currentNode.next) {
				if(currentNode == node) {
					throw new IllegalArgumentException("Node "+node+" is already added somewhere!");
				}
			}
			node.next = buckets[plane][ofs];
			buckets[plane][ofs] = node;		
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("plane=" + plane + " ofs=" + ofs);
			System.out.println(x0 + " " + y0 + " " + x1 + " " + y1);
		}
		
	}

	/** Removes an element from the list found by get. */
	protected final void removeImpl(int x0, int y0, int z0, int x1, int y1, int z1, Node node) {
		int subTile = TILE_LOG2-1;
		
		// The bucket is recomputed from the node's current bounds, so the bounds must not change
		// between add and remove; otherwise "node has moved" is thrown.
		find(x0 >> subTile, y0 >> subTile, x1 >> subTile, y1 >> subTile);

		// check if first item matches
		if(buckets[plane][ofs] != node) {
			// start at root
			Node currentNode = buckets[plane][ofs];
			Node nextNode = currentNode == null ? null : currentNode.next;
			
			// find matching elements
			while(nextNode!=null) {
				if(nextNode == node) {
					break;
				}
				
				currentNode = nextNode;
				nextNode = currentNode.next;
			}
			if(nextNode!=null) {
				currentNode.next = nextNode.next;
			} else {
				throw new IllegalArgumentException("The "
						+ "node has moved!");
			}
		} else {
			// set root to next element
			buckets[plane][ofs] = node.next;
		}
		
		// break "next" link
		node.next = null;
	}
		
	/**
	 * Returns objects that intersect with the given area.
	 */
	protected final ArrayList getIntersectingImpl(int x0, int y0, int z0, int x1, int y1, int z1,
			Class type) {
		
		int masked0x=0;
		int masked0y=0;
		
		int subTile = TILE_LOG2-1;

		// initial search region
		int qx0 = x0;
		int qy0 = y0;
		int qx1 = x1;
		int qy1 = y1;

		// initial masked rasterized search region
		int ax0 = x0 >> subTile;
		int ay0 = y0 >> subTile;
		int ax1 = x1 >> subTile;
		int ay1 = y1 >> subTile;
		
		Node object = null;
		int nplane = GRID_LOG2;
		// nofs starts as the index mask of the finest plane and is halved along with the plane.
		int nofs = (0x0FFFFFFF>>(28-GRID_LOG2));
		
		while(nplane>0) {
			// if we cannot sub, then break
			if(ax0 == ax1 && ay0 == ay1) {
				break;
			}
			
			// get a shortcut to the current grid
			Node[] gridPlane = buckets[nplane];
			
			// intersect
			for(masked0y=ay0>>1; masked0y<=(ay1>>1); masked0y++) {
				for(masked0x=ax0>>1; masked0x<=(ax1>>1); masked0x++) {
					object = gridPlane[(masked0y & nofs)*(1<<nplane) + (masked0x & nofs)];
					while(object!=null) {
						// The same node can appear in several scanned cells only if it was linked
						// twice, since each node is linked into exactly one bucket.
						if(object.isIntersecting(qx0, qy0, z0, qx1, qy1, z1)) {
							if(type.isInstance(object)) {
								result.add(object);				
							}
						}
						object = object.next;
					}
				}
			}
			
			// sub regions
			ax0 = (ax0+1)>>1;
			ay0 = (ay0+1)>>1;
			ax1 = (ax1+1)>>1;
			ay1 = (ay1+1)>>1;
			nplane--;
			nofs = ((nofs)>>>1);
		}
		
		// Every coarser plane still has to be searched, because larger nodes sit higher up and may
		// overlap the area.
		while(nplane>=0) {
			// get search plane
			Node[] gridPlane = buckets[nplane];
			
			// intersect
			object = gridPlane[((ay0>>1) & nofs)*(1<<nplane) + ((ax0>>1) & nofs)];
			
			while(object!=null) {
				if(object.isIntersecting(qx0, qy0, z0, qx1, qy1, z1)) {
					if(type.isInstance(object)) {
						result.add(object);				
					}
				}
				object = object.next;
			}
			// sub region
			ax0 = (ax0+1)>>1;
			ay0 = (ay0+1)>>1;
			nplane--;
			nofs = ((nofs)>>>1);
		}

		return result;
	}

	/** Returns objects which are contained in the given area. */
	protected final ArrayList getContainedImpl(int x0, int y0, int z0, int x1, int y1, int z1,
			Class type) {
		int masked0x=0;
		int masked0y=0;
		
		int subTile = TILE_LOG2-1;

		// original search area
		int qx0 = x0;
		int qy0 = y0;
		int qx1 = x1;
		int qy1 = y1;
		
		// transformed search area
		int ax0 = x0 >> subTile;
		int ay0 = y0 >> subTile;
		int ax1 = x1 >> subTile;
		int ay1 = y1 >> subTile;

		Node object = null;
		int nplane = GRID_LOG2;
		int nofs = (0x0FFFFFFF>>(28-GRID_LOG2));

		// lower plane by plane, down to plane 0, the single cell that holds everything
		while(nplane>0) {
			// check if outer loop can be unrolled to single item
			if( ( (masked0x = ax0>>1) == ax1>>1 )
					&& ((masked0y = ay0>>1) == ay1>>1) ) {
				break;
			}
			
			Node[] gridPlane = buckets[nplane];
			
			// check all Items in this cell
			for(masked0y=ay0>>1; masked0y<=(ay1>>1); masked0y++) {
				for(masked0x=ax0>>1; masked0x<=(ax1>>1); masked0x++) {
					// get grid cell
					object = gridPlane[ ((masked0y & nofs)*(1<<nplane)) + (masked0x & nofs)];
					while(object!=null) {
						if(object.isContainedIn(qx0, qy0, z0, qx1, qy1, z1)) {
							if(type.isInstance(object)) {
								result.add(object);
							}					
						}
						// go to next element
						object = object.next;
					}
				}
			}
			
			// sub regions
			ax0 = (ax0+1)>>1;
			ay0 = (ay0+1)>>1;
			ax1 = (ax1+1)>>1;
			ay1 = (ay1+1)>>1;
			nplane--;
			nofs = ((nofs)>>>1);
		}
		
		// search the single remaining cell of the current plane
		// for objects which are contained in the query
		// search region
		Node[] gridPlane = buckets[nplane];
		
		object = gridPlane[ ((masked0y & nofs)*(1<<nplane)) + (masked0x & nofs)];
		while(object!=null) {
			if(object.isContainedIn(qx0, qy0, z0, qx1, qy1, z1)) {
				if(type.isInstance(object)) {
					result.add(object);
				}
			}
			// go to next element
			object = object.next;
		}
		
		return result;
	}

	/** Transforms x,y into offset for given plane. */
	protected final int offset(int plane, int ax, int ay) {
		// shift converts world coordinates to cells of this plane. off[plane] biases them so that
		// negative coordinates map to cells as well.
		int mask = (0x0FFFFFFF>>(28-plane));
		int shift = (TILE_LOG2+GRID_LOG2-plane);
		int ofs = off[plane];
		return (((ay+ofs)>>shift) & mask)*(1<<plane) + (((ax+ofs)>>shift) & mask);
	}

	/** Transforms x into column offset for given plane. */
	protected final int xoffset(int plane, int ax) {
		int mask = (0x0FFFFFFF>>(28-plane));
		int shift = (TILE_LOG2+GRID_LOG2-plane);
		return (((ax+off[plane])>>shift) & mask);
	}

	/** Transforms a coordinate into the cell coordinate for given plane. */
	protected final int transform(int plane, int ax) {
		return ((ax+off[plane])>>(TILE_LOG2+GRID_LOG2-plane));
	}

	/** Prints statistics information. */
	public void printStats() {
		int count = 0;
		int full = 0;
		int sum = 0;
		int total = 0;
		for(int ipl = GRID_LOG2;ipl >= 0; ipl--) {
			count = 0;
			full = 0;
			for(int xplane=0; xplane< buckets[ipl].length; xplane++) {
				int n = 0;
				Node currentNode = buckets[ipl][xplane];
				while(currentNode!=null) {
					n++;
					// go to next element
					currentNode = currentNode.next;
				}
				count += n;
				if(n>1)
					full++;
			}
			sum += (1<<(ipl*2));
			total += count;
			System.out.println("Plane="+ipl+"\tCount="+count+"\tFull Buckets="+full);
		}
		System.out.println("Total\t"+total+" Nodes in "+sum+" Cells");
	}

	
	/** Returns true if number is power of 2. */
	final static boolean isPowerOf2(int number)	{
		// x & -x keeps the lowest set bit, so this equals x only for powers of two. It also
		// returns true for 0.
		return ( number & -number) == number;
	}

	
	/** Returns integer log2. */
	final static int log2(int number) {
		// The result is the floor of log2, for example 1000 gives 9. Values of 1 or less give 0.
		int count = 0;
		while(number>1) {
			number = number/2;
			count++;
		}
		return count;
	}

	
	static public void main(String argv[]) {
		Map c = new Map(32, 1024);
		Random rnd = new Random(0);
		
		int size = 1000000;
		
		Node[] nodeList = new Node[size];
		for(int i=0; i<size; i++) {
			// test 1: randomly spread
			int x0 = rnd.nextInt(65536)-32768;
			int y0 = rnd.nextInt(65536)-32768;
			int z0 = rnd.nextInt(65536)-32768;
			int x1 = x0+rnd.nextInt(64);
			int y1 = y0+rnd.nextInt(64);
			int z1 = z0+rnd.nextInt(64);
			nodeList[i] = new Node(x0, y0, z0, x1, y1, z1);
		}
		
		// test 1 add
		long start = System.currentTimeMillis();
			for(int i=0; i<size; i++) {
				c.add(nodeList[i]);
			}
		long time = (System.currentTimeMillis()-start);
		System.out.println("Time for "+size+" random adds [ms] "+((time)));
	}

	
	/**
	 * A minimalistic QuadTree node with a 3D bounding box.
	 */
	public static class Node {
		/** Pointer to next element (could be NULL) */
		private Node next = null;

		/** The extend of the object (top-left and bottom-right coordinates) */
		public int x0, y0, z0, x1, y1, z1;
		
		/** Constructs a new object and sets the extend coordinates directly. */
		public Node(int x0, int y0, int z0, int x1, int y1, int z1) {
			this.x0 = x0;
			this.y0 = y0;
			this.z0 = z0;
			this.x1 = x1;
			this.y1 = y1;
			this.z1 = z1;
		}
		
		/** Constructs a new object with an empty (inverted) extend. */
		public Node() {
			// An inverted box is used so that isIntersecting is false for every finite area until
			// real bounds are set.
			this(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
					Integer.MIN_VALUE, Integer.MIN_VALUE);
		}

		/**
		 * Collision detect with the given area, returns true if they intersect
		 * with each other. 
		 */
		public boolean isIntersecting(int aix0, int aiy0, int aiz0, int aix1, int aiy1, int aiz1) {
			// The boxes are inclusive, so touching edges count as intersecting.
			if( (x1<aix0) || (y1<aiy0) || (z1 < aiz0) ) {
				return false;
			}
			if( (x0>aix1) || (y0>aiy1) || (z0 > aiz1) ) {
				return false;
			}
			// else intersecting
			return true;
		}
		
		/**
		 * Containment test, returns true if this object is inside the
		 * given area.
		 */
		public boolean isContainedIn(int aix0, int aiy0, int aiz0, int aix1, int aiy1, int aiz1) {
			if( (x0<aix0) || (y0<aiy0) || (z0 < aiz0) ) {
				return false;
			}
			if( (x1>aix1) || (y1>aiy1) || (z1 > aiz1) ) {
				return false;
			}
			// else contained
			return true;
		}
		
		/** Sets the object extend rectangle */
		public void setBounds(int ax0, int ay0, int az0, int ax1, int ay1, int az1) {
			this.x0 = ax0;
			this.y0 = ay0;
			this.z0 = az0;
			this.x1 = ax1;
			this.y1 = ay1;
			this.z1 = az1;
		}

		/** Shifts the coordinates from their current position. */
		public void moveBy(int dx, int dy, int dz) {
			this.x0 += dx;
			this.x1 += dx;
			this.y0 += dy;
			this.y1 += dy;
			this.z0 += dz;
			this.z1 += dz;
		}

		/** Sets the position (center of object) to x,y,z */
		public void setPosition(int x, int y, int z) {
			// The current extent is kept; the minimum corner is placed at half the extent before
			// the center. For example, x0=0, x1=9 and x=20 give x0=16 and x1=25.
			int wi = (x1-x0);
			int hi = (y1-y0);
			int di = (z1-z0);
			x0 = x-wi/2;
			x1 = x0+wi;
			y0 = y-hi/2;
			y1 = y0+hi;
			z0 = z-di/2;
			z1 = z0+di;
		}

		/** Sets the size of the rectangle, and shifting the coordinates to keep the center. */
		public void setSize(int w, int h, int d) {
			// The size is inclusive, and integer division rounds the center. For example, x0=0,
			// x1=9 and w=4 give x0=2 and x1=5.
			x0 = (x1+x0-w)/2;
			y0 = (y1+y0-h)/2;
			z0 = (z1+z0-d)/2;
			x1 = x0+w-1;
			y1 = y0+h-1;
			z1 = z0+d-1;
		}

		/** String representation of this object */
		public String toString() {
			return ""+super.toString()+"{{"+x0+","+y0+","+z0+"},{"+x1+","+y1+","+z1+"}}";
		}
		
	};	
}
