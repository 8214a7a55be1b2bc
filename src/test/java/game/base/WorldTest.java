/*
 * Checks that World holds back additions and removals until its next move call. Added items stay
 * not alive and are not found by getIntersecting until then. On that call, Active items get init
 * in the order they were added and then move sorted by executionOrder. A removed item stays alive
 * until the next move, which calls its done before moving the rest.
 */
package game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WorldTest {
	/**
	 * Shared by every Probe, so one list shows the order of init, move and done calls across all
	 * items.
	 */
	List<String> log = new ArrayList<String>();

	class Probe extends World.Item implements Active {
		final String name;
		final long order;

		Probe(String name, long order) {
			super(0, 0, 0, 10, 10, 10);
			this.name = name;
			this.order = order;
		}

		public long executionOrder() {
			return order;
		}

		public void init() {
			log.add("init " + name);
		}

		public void move() {
			log.add(name);
		}

		public void done() {
			log.add("done " + name);
		}
	}

	@Test
	public void itemsComeAndGoAtTheNextMergeAndActiveOnesMoveByExecutionOrder() {
		World world = new World(32, 128);
		// early has the lower executionOrder, so it must move first even though it is added
		// second.
		Probe late = new Probe("late", 5), early = new Probe("early", -5);
		// A plain Item that is not Active, so it is counted by the query but never writes to the
		// log.
		World.Item still = new World.Item(0, 0, 0, 10, 10, 10);
		world.add(late);
		world.add(early);
		world.add(still);
		assertFalse(late.isAlive());
		// The box from -50 to 50 encloses every item's 0 to 10 box, so the count shows which items
		// the world holds.
		assertEquals(0, world.getIntersecting(-50, -50, -50, 50, 50, 50, World.Item.class).size());
		world.move();
		assertEquals(3, world.getIntersecting(-50, -50, -50, 50, 50, 50, World.Item.class).size());
		assertEquals(Arrays.asList("init late", "init early", "early", "late"), log);

		log.clear();
		world.remove(early);
		assertTrue(early.isAlive());
		world.move();
		assertFalse(early.isAlive());
		assertEquals(Arrays.asList("done early", "late"), log);
		assertEquals(2, world.getIntersecting(-50, -50, -50, 50, 50, 50, World.Item.class).size());
	}
}
