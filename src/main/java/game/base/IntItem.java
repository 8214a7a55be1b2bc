package game.base;

/**
 * This is a special case of an Item class with coordinates
 * and sizes of type int only.
 */
public class IntItem extends World.Item {
	
	/** Constructs a zero area item with undefined (0,0,0) position. */
	public IntItem() {
		super();
	}
	
	
	/** Constructs a new Item with a given bounding box. */
	public IntItem(int x0, int y0, int z0, int x1, int y1, int z1) {
		super(x0, y0, z0, x1, y1, z1);
	}
	
	
	/** Moves the item by the given differences in x, y and z,
	 * and notifies its parent (if any). Does nothing if all
	 * difference values are equal to zero. */
	public void moveBy(int dx, int dy, int dz) {
		// if Item is not moving at all, don't bother
		if(dx==0 && dy==0 && dz==0) {
			// A zero move returns early and skips the hide/show round trip with the world.
			return;
		}
		// notify world structure (if any)
		if(world!=null) {
			// hide is called while the old bounds are still set and show after the new ones are in
			// place, so the world sees the item leave its old place and appear at the new one. The
			// same order is used in every setter below.
			world.hide(this);
			super.moveBy(dx, dy, dz);
			world.show(this);
		} else {
			super.moveBy(dx, dy, dz);
		}
	}
	
	
	/** Sets the position the item. */
	public void setPosition(int x, int y, int z) {
		if(world != null) {
			world.hide(this);
			super.setPosition(x, y, z);
			world.show(this);
		} else {
			super.setPosition(x, y, z);
		}
	}
	
	
	/**
	 * Sets the size of the item's bounding box. The anchor point is not
	 * changed, only all sides are shifted equally inwards or outwards.
	 * If the given size has the same value as the current size, nothing
	 * is done.
	 */
	public void setSize(int w, int h, int d) {
		// Sizes are inclusive, so width is x1-x0+1. An unchanged size returns without touching the
		// world.
		if(x1-x0+1 == w && y1-y0+1 == h && z1-z0+1 == d)
			return;
		
		if(world != null) {
			world.hide(this);
			super.setSize(w, h, d);
			world.show(this);
		} else {
			super.setSize(w, h, d);
		}
	}
	
	
	/**
	 * Sets the item's bounding box and informs the parent world of the change.
	 * If the item belongs to no world, its bounds are only set, else it is first hidden
	 * from the world, then its bounds set, then it is shown again.
	 */
	public void setBounds(int nx0, int ny0, int nz0, int nx1, int ny1, int nz1) {
		// if move is not necessary, save work
		if(nx0 == x0 && ny0 == y0 && nz0 == z0 && nx1 == x1 && ny1 == y1 && nz1 == z1) {
			return;
		}
		
		if(world != null) {
			world.hide(this);
			super.setBounds(nx0, ny0, nz0, nx1, ny1, nz1);
			world.show(this);
		} else {
			super.setBounds(nx0, ny0, nz0, nx1, ny1, nz1);
		}
	}
}
