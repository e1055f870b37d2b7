/*
 * Image I/O calls this listener while a reader decodes; each progress report is scaled to the step
 * and only the growth since the last report goes to the renderer, so the parts add up to the step.
 */
package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/** Passes the progress of reading an image on to the renderer, as a share of one step. */
class TileReadListener implements IIOReadProgressListener {
	private final TileRenderer renderer;
	private final float step;
	private final XmlContext context;
	private final boolean abortOnInterrupt;
	private final ImageReader reader;
	private float reported;

	TileReadListener(TileRenderer renderer, float step, XmlContext context, boolean abortOnInterrupt, ImageReader reader) {
		this.renderer = renderer;
		this.step = step;
		this.context = context;
		this.abortOnInterrupt = abortOnInterrupt;
		this.reader = reader;
	}

	private void advanceTo(float percent) {
		// Example: with a step of 0.2 and 50 percent done, done is 0.1; if 0.06 was reported
		// before, delta is 0.04.
		float done = step * percent / 100f;
		float delta = done - reported;
		// A report that does not move forward, such as a repeated percentage, sends nothing, so
		// the renderer never gets a negative amount.
		if (delta > 0f) {
			reported = done;
			renderer.updateProgress(context, false, 0f, delta, null);
		}
	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		advanceTo(percentageDone);
		// The interrupt flag is only read here, not cleared.
		if (abortOnInterrupt && Thread.currentThread().isInterrupted()) {
			reader.abort();
		}
	}

	@Override
	public void imageComplete(ImageReader source) {
		// Completion tops the count up to the full step even when the last progress report fell
		// short.
		advanceTo(100f);
	}

	@Override
	public void imageStarted(ImageReader source, int imageIndex) {
		// Each new image is counted from zero.
		reported = 0f;
	}

	@Override
	public void sequenceStarted(ImageReader source, int minIndex) {
	}

	@Override
	public void sequenceComplete(ImageReader source) {
	}

	@Override
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
	}

	@Override
	public void thumbnailProgress(ImageReader source, float percentageDone) {
	}

	@Override
	public void thumbnailComplete(ImageReader source) {
	}

	@Override
	public void readAborted(ImageReader source) {
	}
}
