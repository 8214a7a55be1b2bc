/*
 * Tests Map, RegionMap and RegionHashMap against a brute-force count. Thousands of random boxes
 * are added as nodes, then for each random query box the number of nodes that isIntersecting or
 * isContainedIn accept is compared with the map's own query. Random is seeded with 1, so every run
 * uses the same boxes, and WIDE is always the first node and the first query. Further tests check
 * that removing a moved node or adding a node twice throws, that a RegionMap query ends once the
 * map changes, and that removing every node empties all buckets.
 */
package game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Random;

import org.junit.Test;

/** Map and RegionMap against a one-by-one count over the same random boxes. */
public class MapTest {
	Random random = new Random(1);

	/** x0, y0, z0, x1, y1, z1 of a random box in the 4096 wide area of a (32, 128) map. */
	int[] box(int extent) {
		// x and y start between -1700 and 1699 and each far side adds up to extent - 1, e.g. at
		// most 2098 for extent 400; z starts between 0 and 63 and adds up to 15.
		int x = random.nextInt(3400) - 1700, y = random.nextInt(3400) - 1700, z = random.nextInt(64);
		return new int[] { x, y, z, x + random.nextInt(extent), y + random.nextInt(extent), z + random.nextInt(16) };
	}

	/** A box whose x corners fall into different cells on every plane, the single cell of plane 0 too. */
	static final int WIDE[] = { -2016, -100, 0, -929, 100, 80 };

	Map.Node[] mapNodes(Map map) {
		// Node 0 is WIDE; the other 2999 are random boxes up to 199 wide.
		Map.Node nodes[] = new Map.Node[3000];
		for (int i = 0; i < nodes.length; i++) {
			int b[] = i == 0 ? WIDE : box(200);
			map.add(nodes[i] = new Map.Node(b[0], b[1], b[2], b[3], b[4], b[5]));
		}
		return nodes;
	}

	@Test
	public void mapIntersectingAndContainedAgreeWithAOneByOneCount() {
		Map map = new Map(32, 128);
		Map.Node nodes[] = mapNodes(map);
		for (int q = 0; q < 2000; q++) {
			int b[] = q == 0 ? WIDE : box(400);
			int intersecting = 0, contained = 0;
			for (int i = 0; i < nodes.length; i++) {
				intersecting += nodes[i].isIntersecting(b[0], b[1], b[2], b[3], b[4], b[5]) ? 1 : 0;
				contained += nodes[i].isContainedIn(b[0], b[1], b[2], b[3], b[4], b[5]) ? 1 : 0;
			}
			assertEquals(intersecting, map.getIntersecting(b[0], b[1], b[2], b[3], b[4], b[5], Map.Node.class).size());
			assertEquals(contained, map.getContained(b[0], b[1], b[2], b[3], b[4], b[5], Map.Node.class).size());
		}
	}

	@Test
	public void removingANodeWhoseBoundsChangedThrows() {
		Map map = new Map(32, 128);
		Map.Node nodes[] = mapNodes(map);
		Map.Node moved = nodes[0];
		Map.Node there = nodes[1];
		moved.setBounds(there.x0, there.y0, there.z0, there.x1, there.y1, there.z1);
		try {
			map.remove(moved);
			fail();
		} catch (IllegalArgumentException e) {
			// the node is not in the bucket of its new bounds
		}
	}

	@Test
	public void regionMapQueriesAgreeWithAOneByOneCountEndOnAChangeAndRemoveLeavesNothing() {
		RegionMap map = new RegionMap(32, 128);
		RegionMap.Node nodes[] = new RegionMap.Node[3000];
		for (int i = 0; i < nodes.length; i++) {
			int b[] = i == 0 ? WIDE : box(200);
			map.add(nodes[i] = new RegionMap.Node(b[0], b[1], b[2], b[3], b[4], b[5]));
		}
		for (int q = 0; q < 2000; q++) {
			int b[] = q == 0 ? WIDE : box(400);
			int expected = 0, contained = 0;
			for (int i = 0; i < nodes.length; i++) {
				expected += nodes[i].isIntersecting(b[0], b[1], b[2], b[3], b[4], b[5]) ? 1 : 0;
				contained += nodes[i].isContainedIn(b[0], b[1], b[2], b[3], b[4], b[5]) ? 1 : 0;
			}
			assertEquals(expected, map.getIntersecting(b[0], b[1], b[2], b[3], b[4], b[5], RegionMap.Node.class).size());
			assertEquals(contained, map.getContained(b[0], b[1], b[2], b[3], b[4], b[5], RegionMap.Node.class).size());
			RegionMap.IntersectingQuery query = map.getIntersectingQuery(b[0], b[1], b[2], b[3], b[4], b[5], RegionMap.Node.class);
			int found = 0;
			// found <= expected keeps a query that never returns null from looping forever, and a
			// single extra result still fails the assertion.
			while (query.next() != null && found <= expected) {
				found++;
			}
			assertEquals(expected, found);
		}
		RegionMap.IntersectingQuery query = map.getIntersectingQuery(WIDE[0], WIDE[1], WIDE[2], WIDE[3], WIDE[4], WIDE[5], RegionMap.Node.class);
		// The query is started and advanced before the removal, so its next call comes after the
		// map has changed.
		query.next();
		map.remove(nodes[0]);
		assertNull("a change ends the query", query.next());
		for (int i = 1; i < nodes.length; i++) {
			map.remove(nodes[i]);
		}
		// Once every node is removed, each bucket in map.map must be null.
		for (int i = 0; i < map.map.length; i++) {
			assertNull(map.map[i]);
		}
	}

	@Test
	public void addingANodeTwiceThrowsAlsoWhenItIsTheLastOfItsBucket() {
		Map map = new Map(32, 128);
		RegionMap regionMap = new RegionMap(32, 128);
		Map.Node node = new Map.Node(0, 0, 0, 10, 10, 1);
		RegionMap.Node regionNode = new RegionMap.Node(0, 0, 0, 10, 10, 1);
		map.add(node);
		regionMap.add(regionNode);
		try {
			// node is the only entry in its bucket, the case the test name singles out, and the
			// count of 1 below shows the failed add left just one entry.
			map.add(node);
			fail();
		} catch (IllegalArgumentException e) {
			// already in its bucket
		}
		try {
			regionMap.add(regionNode);
			fail();
		} catch (IllegalArgumentException e) {
			// already in its bucket
		}
		assertEquals(1, map.getIntersecting(0, 0, 0, 10, 10, 1, Map.Node.class).size());
	}

	@Test
	public void regionHashMapQueriesAgreeWithAOneByOneCountAfterHalfTheNodesAreRemoved() {
		RegionHashMap map = new RegionHashMap(128, 4096, 1 << 12);
		RegionHashMap.Node nodes[] = new RegionHashMap.Node[3000];
		for (int i = 0; i < nodes.length; i++) {
			int b[] = i == 0 ? WIDE : box(200);
			map.add(nodes[i] = new RegionHashMap.Node(b[0], b[1], b[2], b[3], b[4], b[5]));
		}
		// removeImpl is given each node's own bounds; every even index is removed, so only odd
		// nodes count towards the expected totals.
		for (int i = 0; i < nodes.length; i += 2) {
			map.removeImpl(nodes[i].x0, nodes[i].y0, nodes[i].z0, nodes[i].x1, nodes[i].y1, nodes[i].z1, nodes[i]);
		}
		for (int q = 0; q < 2000; q++) {
			int b[] = q == 0 ? WIDE : box(400);
			int expected = 0;
			for (int i = 1; i < nodes.length; i += 2) {
				expected += nodes[i].isIntersecting(b[0], b[1], b[2], b[3], b[4], b[5]) ? 1 : 0;
			}
			assertEquals(expected, map.getIntersectingImpl(b[0], b[1], b[2], b[3], b[4], b[5], RegionHashMap.Node.class).size());
		}
	}
}
