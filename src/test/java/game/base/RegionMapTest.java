package game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Random;

import org.junit.Test;

public class RegionMapTest {
	static RegionMap.Node box(Random random, int extent) {
		int x = random.nextInt(3400) - 1700, y = random.nextInt(3400) - 1700, z = random.nextInt(64);
		return new RegionMap.Node(x, y, z, x + random.nextInt(extent), y + random.nextInt(extent), z + random.nextInt(16));
	}

	@Test
	public void intersectingQueriesAgreeWithAOneByOneCountAndRemoveLeavesNothing() {
		Random random = new Random(1);
		RegionMap map = new RegionMap(32, 128);
		RegionMap.Node nodes[] = new RegionMap.Node[3000];
		for (int i = 0; i < nodes.length; i++) {
			map.add(nodes[i] = box(random, 200));
		}
		for (int q = 0; q < 2000; q++) {
			RegionMap.Node b = box(random, 400);
			int expected = 0;
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].isIntersecting(b.x0, b.y0, b.z0, b.x1, b.y1, b.z1)) {
					expected++;
				}
			}
			assertEquals(expected, map.getIntersecting(b.x0, b.y0, b.z0, b.x1, b.y1, b.z1, RegionMap.Node.class).size());
			RegionMap.IntersectingQuery query = map.getIntersectingQuery(b.x0, b.y0, b.z0, b.x1, b.y1, b.z1, RegionMap.Node.class);
			int found = 0;
			while (query.next() != null && found <= expected) {
				found++;
			}
			assertEquals(expected, found);
		}
		for (int i = 0; i < nodes.length; i++) {
			map.remove(nodes[i]);
		}
		assertEquals(0, map.getIntersecting(-2048, -2048, -100, 2047, 2047, 100, RegionMap.Node.class).size());
		for (int i = 0; i < map.map.length; i++) {
			assertNull(map.map[i]);
		}
	}
}
