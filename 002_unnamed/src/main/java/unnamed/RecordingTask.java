/*
 * Records a view as PNG frames. start makes the directory and starts a Swing Timer, which calls
 * captureFrame every 100 ms on the event thread. Each call paints the view into an image and
 * writes the next numbered file. isFinished stops the timer and ends the recording.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.Timer;

/** Records what a view shows: a numbered picture of it at each tick, into the output directory. */
public class RecordingTask {
	private static final int FRAME_DELAY_MS = 100;

	private PovPresenter profile;
	private final ProgressHandler listener;
	private final Timer timer;
	private File output;
	private int frames;
	private boolean finished;

	public RecordingTask(PovPresenter profile, ProgressHandler listener) {
		this.profile = profile;
		this.listener = listener;
		this.timer = new Timer(FRAME_DELAY_MS, e -> captureFrame());
	}

	public PovPresenter getProfile() {
		return profile;
	}

	public void setProfile(PovPresenter profile) {
		this.profile = profile;
	}

	public ProgressHandler getListener() {
		return listener;
	}

	public File getOutput() {
		return output;
	}

	public int getFrameCount() {
		return frames;
	}

	public boolean start(Path path) {
		try {
			Files.createDirectories(path);
		} catch (IOException e) {
			Log.strings.error(e.toString());
			return false;
		}
		output = path.toFile();
		// A restart numbers from frame_000000.png again and overwrites older frames in the same
		// directory.
		frames = 0;
		finished = false;
		timer.start();
		return true;
	}

	/** Stops recording; true when there is a recording to keep. */
	public boolean isFinished() {
		timer.stop();
		finished = true;
		// True once any start has succeeded, since output is never cleared.
		return output != null;
	}

	public boolean isRecording() {
		return timer.isRunning() && !finished;
	}

	private void captureFrame() {
		Object shown = profile;
		if (!(shown instanceof Component)) {
			return;
		}
		Component view = (Component) shown;
		// BufferedImage rejects a zero width or height, so a view that is not laid out is skipped.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			view.paint(g);
		} finally {
			g.dispose();
		}
		try {
			ImageIO.write(image, "png", new File(output, String.format("frame_%06d.png", frames)));
			frames++;
		} catch (IOException e) {
			Log.strings.error(e.toString());
			// After a write error the timer stops, so isRecording turns false even though finished
			// does not.
			timer.stop();
		}
	}
}
