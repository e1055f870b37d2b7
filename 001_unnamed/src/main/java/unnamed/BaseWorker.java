package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/** A job that runs off the event thread and shows its progress (0 to 100) and messages on a progress panel. */
public class BaseWorker {

	private final ProgressPanel panel;
	/**
	 * volatile because it is written on the worker thread and read from others.
	 */
	private volatile int progress;
	private volatile int baseProgress;
	private final PropertyMap parameters = new PropertyMap();

	public BaseWorker() {
		this(null);
	}

	public BaseWorker(ProgressPanel panel) {
		this.panel = panel;
	}

	/** The work; subclasses do theirs after calling this, which starts the progress at 0. */
	public Integer doInBackground() {
		// Saved before the reset below, so getBaseProgress tells what the previous run had
		// reached.
		baseProgress = progress;
		setProgress(0);
		return 0;
	}

	/** Called on the event thread when the work is over. */
	protected void done() {
	}

	/** Runs the work on a background thread. */
	public void execute() {
		// A new SwingWorker on every call, so the job can be run more than once. done() reaches
		// the event thread through it.
		new SwingWorker<Integer, Void>() {
			@Override
			protected Integer doInBackground() {
				return BaseWorker.this.doInBackground();
			}

			@Override
			protected void done() {
				BaseWorker.this.done();
			}
		}.execute();
	}

	protected void publish(int percent) {
		setProgress(percent);
	}

	public void setProgress(int percent) {
		// Clamped to 0..100: 130 shows as 100 and -5 as 0.
		int p = Math.max(0, Math.min(100, percent));
		progress = p;
		if (panel != null) {
			// The panel is only touched on the event thread. The clamped copy p is what the lambda
			// captures.
			SwingUtilities.invokeLater(() -> panel.setProgress(p));
		}
	}

	public int getProgress() {
		return progress;
	}

	public void reportProgress(Float percent) {
		if (percent != null) {
			// Math.round rounds half up, so 49.5 gives 50. A null leaves the progress as it is.
			setProgress(Math.round(percent));
		}
	}

	/** The progress the work had when it last started. */
	public int getBaseProgress() {
		return baseProgress;
	}

	/** The settings the job runs with. */
	public PropertyMap getParameters() {
		return parameters;
	}

	public static Marker[] getMarkers() {
		return Markers.getMarkers();
	}

	public ProgressPanel getPanel() {
		return panel;
	}

	public ProgressPanel getProgressPanel() {
		return panel;
	}

	/** The log of this worker: progress to its bar, texts to its panel (and, through the sink, the log). */
	public LogSink getProgressLog() {
		return (percent, text) -> {
			if (percent != null) {
				setProgress(Math.round(percent));
			}
			if (text != null && panel != null) {
				SwingUtilities.invokeLater(() -> panel.setMessage(text));
			}
		};
	}

	/** Reports to this worker: progress to its bar, texts to its panel and the log. */
	public ProgressSink2 getProgressSink() {
		return new ProgressSink2() {
			@Override
			public void setProgress(float percent) {
				BaseWorker.this.setProgress(Math.round(percent));
			}

			@Override
			public float getProgress() {
				// Returns the clamped whole number that was stored, not the float that was passed
				// in.
				return progress;
			}

			@Override
			public void report(String text) {
				Log.logger.info(text);
				if (panel != null) {
					SwingUtilities.invokeLater(() -> panel.setMessage(text));
				}
			}
		};
	}
}
