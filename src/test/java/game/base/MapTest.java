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
		int x = random.nextInt(3400) - 1700, y = random.nextInt(3400) - 1700, z = random.nextInt(64);
		return new int[] { x, y, z, x + random.nextInt(extent), y + random.nextInt(extent), z + random.nextInt(16) };
	}

	Map.Node[] mapNodes(Map map) {
		Map.Node nodes[] = new Map.Node[3000];
		for (int i = 0; i < nodes.length; i++) {
			int b[] = box(200);
			map.add(nodes[i] = new Map.Node(b[0], b[1], b[2], b[3], b[4], b[5]));
		}
		return nodes;
	}

	@Test
	public void mapIntersectingAndContainedAgreeWithAOneByOneCount() {
		Map map = new Map(32, 128);
		Map.Node nodes[] = mapNodes(map);
		for (int q = 0; q < 2000; q++) {
			int b[] = box(400);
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
	public void regionMapQueriesAgreeWithAOneByOneCountAndRemoveLeavesNothing() {
		RegionMap map = new RegionMap(32, 128);
		RegionMap.Node nodes[] = new RegionMap.Node[3000];
		for (int i = 0; i < nodes.length; i++) {
			int b[] = box(200);
			map.add(nodes[i] = new RegionMap.Node(b[0], b[1], b[2], b[3], b[4], b[5]));
		}
		for (int q = 0; q < 2000; q++) {
			int b[] = box(400);
			int expected = 0;
			for (int i = 0; i < nodes.length; i++) {
				expected += nodes[i].isIntersecting(b[0], b[1], b[2], b[3], b[4], b[5]) ? 1 : 0;
			}
			assertEquals(expected, map.getIntersecting(b[0], b[1], b[2], b[3], b[4], b[5], RegionMap.Node.class).size());
			RegionMap.IntersectingQuery query = map.getIntersectingQuery(b[0], b[1], b[2], b[3], b[4], b[5], RegionMap.Node.class);
			int found = 0;
			while (query.next() != null && found <= expected) {
				found++;
			}
			assertEquals(expected, found);
		}
		for (int i = 0; i < nodes.length; i++) {
			map.remove(nodes[i]);
		}
		for (int i = 0; i < map.map.length; i++) {
			assertNull(map.map[i]);
		}
	}
}
