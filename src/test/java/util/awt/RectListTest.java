/*
 * Fuzzes RectList with a fixed-seed Random. Each of 50 rounds merges 1 to 20 random rectangles,
 * calls join, and checks that every integer point of every given rectangle meets some rectangle in
 * the list.
 */
package util.awt;

import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class RectListTest {
	@Test
	public void joinCoversEveryRectangleItWasGiven() {
		// A fixed seed makes every run use the same rectangles, so a failure can be repeated.
		Random random = new Random(3);
		for (int round = 0; round < 50; round++) {
			RectList list = new RectList();
			Rect given[] = new Rect[1 + random.nextInt(20)];
			for (int i = 0; i < given.length; i++) {
				int x = random.nextInt(300), y = random.nextInt(300);
				// Corners are inclusive, and a random extent of 0 gives a rectangle one point
				// wide.
				given[i] = new Rect(x, y, x + random.nextInt(60), y + random.nextInt(60));
				list.merge(given[i].x0, given[i].y0, given[i].x1, given[i].y1);
			}
			list.join();
			for (int i = 0; i < given.length; i++) {
				for (int x = given[i].x0; x <= given[i].x1; x++) {
					for (int y = given[i].y0; y <= given[i].y1; y++) {
						boolean covered = false;
						for (int j = 0; j < list.size() && !covered; j++) {
							// A single point is written as a rectangle whose two corners are both
							// x,y.
							covered = Rect.intersecting(list.get(j), new Rect(x, y, x, y));
						}
						assertTrue("round " + round + " point " + x + "," + y, covered);
					}
				}
			}
		}
	}
}
