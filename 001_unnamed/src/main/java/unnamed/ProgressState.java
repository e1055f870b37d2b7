package unnamed;

/** The progress of an encoding run: how far the input has been read and the output written. */
public class ProgressState {

	/**
	 * Volatile, so a thread showing the progress sees what the encoding thread writes.
	 */
	private volatile float input;
	private volatile float output;
	/**
	 * Active from creation until finish.
	 */
	private volatile boolean active = true;
	private volatile String primaryDescription;
	private volatile String secondaryDescription;

	/** Takes the input progress and the output rate, each between 0 and 1. */
	public void accept(float inputProgress, float outputProgress) {
		// The four fields are written one by one, so a reader may see new progress with an old
		// description.
		this.input = inputProgress;
		this.output = outputProgress;
		// Example: 0.456 gives "46 %".
		primaryDescription = Math.round(inputProgress * 100) + " %";
		secondaryDescription = Math.round(outputProgress * 100) + " %";
	}

	public float inputProgress() {
		return input;
	}

	public float outputProgress() {
		return output;
	}

	/** Notes that the points of the named source are being read. */
	public void sourceStarted(String source) {
		// Replaces the input percentage text until the next accept.
		primaryDescription = source;
	}

	public boolean isActive() {
		return active;
	}

	public void finish() {
		active = false;
	}

	public String getPrimaryDescription() {
		return primaryDescription;
	}

	public void setPrimaryDescription(String text) {
		primaryDescription = text;
	}

	public String getSecondaryDescription() {
		return secondaryDescription;
	}

	public void setSecondaryDescription(String text) {
		secondaryDescription = text;
	}

	public void fileStarted(String source) {
		sourceStarted(source);
	}
}
