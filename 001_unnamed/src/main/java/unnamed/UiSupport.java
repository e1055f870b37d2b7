package unnamed;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

/** What a view shows (its content image), and the run-wide UI state, mode and index counter. */
public class UiSupport {

	private static final AtomicInteger index = new AtomicInteger();
	private static volatile int state;
	private static volatile int mode;

	private BufferedImage content;

	public BufferedImage getContent() {
		return content;
	}

	public void setContent(BufferedImage content) {
		this.content = content;
	}

	public static int getState() {
		return state;
	}

	public static void setState(int value) {
		state = value;
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(int value) {
		mode = value;
	}

	public static int nextIndex() {
		return index.getAndIncrement();
	}
}
