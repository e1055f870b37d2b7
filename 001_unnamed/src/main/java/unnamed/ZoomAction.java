package unnamed;

import java.util.concurrent.CompletableFuture;

/** An animated zoom that completes once it has advanced by 100 percent. */
public class ZoomAction extends CompletableFuture<Boolean> {

	private float progress;

	public synchronized void advance(float percent) {
		// Progress keeps adding past 100. Completing again once done has no effect.
		progress += percent;
		if (progress >= 100f)
			complete(true);
	}

	public synchronized float getProgress() {
		return progress;
	}
}
