/*
 * Drives ImageLoader with images made in memory, or from bytes that do not decode. It checks the
 * limit on how many animation frames are kept, and that a filtered frame of a failed image comes
 * back null.
 */
package util.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.image.ImageFilter;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

import org.junit.Test;

public class ImageLoaderTest {
	Toolkit toolkit = Toolkit.getDefaultToolkit();

	@Test
	public void anAnimationOfMoreThanTwentyFramesLoadsItsFirstTwenty() {
		// Index i maps to red, green and blue all equal to i, so each frame value is a distinct
		// gray.
		byte gray[] = new byte[256];
		for (int i = 0; i < gray.length; i++) {
			gray[i] = (byte)i;
		}
		byte pixels[] = new byte[1];
		MemoryImageSource source = new MemoryImageSource(1, 1, new IndexColorModel(8, 256, gray, gray, gray), pixels, 0, 1);
		source.setAnimated(true);
		ImageLoader loader = new ImageLoader(source, toolkit);
		// Pushes 24 new frames after the first, which is more than the 20 the loader is expected
		// to keep.
		for (int frame = 1; frame < 25; frame++) {
			pixels[0] = (byte)frame;
			source.newPixels();
		}
		assertTrue(loader.isComplete());
		assertEquals(20, loader.getFrames().length);
	}

	@Test
	public void aFilteredFrameOfAnImageThatFailedToLoadIsNull() {
		// These bytes are not an image, so the load fails.
		ImageLoader loader = new ImageLoader(toolkit.createImage("no image".getBytes()).getSource(), toolkit);
		assertNull(loader.getFrame(0, new ImageFilter()));
	}
}
