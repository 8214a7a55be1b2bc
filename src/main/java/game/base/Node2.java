package game.base;

/**
 * An abstract class for QuadTree nodes.
 */
abstract class Node2 {

	/** Returns the minimum X coordinate of the item */
	public abstract int getX0();

	/** Returns the minimum Y coordinate of the item */
	public abstract int getY0();

	/** Returns the minimum Z coordinate of the item */
	public abstract int getZ0();

	/** Returns the maximum X coordinate of the item */
	public abstract int getX1();

	/** Returns the maximum Y coordinate of the item */
	public abstract int getY1();

	/** Returns the maximum Z coordinate of the item */
	public abstract int getZ1();

	/** Returns true if this node intersects given 3D-area */
	public abstract boolean isIntersecting(int x0, int y0, int z0, int x1, int y1, int z1);

	/** Returns true if this node is fully contained in given 3D-area */
	public abstract boolean isContainedIn(int x0, int y0, int z0, int x1, int y1, int z1);

};
