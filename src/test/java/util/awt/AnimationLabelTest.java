package util.awt;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class AnimationLabelTest {
	@Test
	public void anAnimationStartingLaterPaintsAFrameAtWholeCyclesBeforeItsStart() {
		Image frames[] = { new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB) };
		long dt = 1000000000L;
		// Two whole frames and a half before the start: frame -2, a whole cycle of two frames.
		AnimationLabel label = new AnimationLabel(frames, System.currentTimeMillis() + 5 * dt / 2, dt);
		BufferedImage screen = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		// Painting before the start must map the negative frame into range; the test passes if
		// nothing is thrown.
		label.paintContent(screen.getGraphics(), 0, 0, 1, 1);
	}
}
