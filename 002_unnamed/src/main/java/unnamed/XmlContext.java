package unnamed;

/** The state shared while a document is read or rendered: its named values, a progress count and its tracker. */
public class XmlContext {
	/**
	 * Empty at first and never replaced.
	 */
	private final PropertyMap properties = new PropertyMap();
	private final ProgressTracker tracker;
	/**
	 * Starts at 0.
	 */
	private int progress;

	public XmlContext() {
		// Without a tracker, getTracker() returns null.
		this(null);
	}

	public XmlContext(ProgressTracker tracker) {
		this.tracker = tracker;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public ProgressTracker getTracker() {
		return tracker;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
