package unnamed;

/** A stretch of a job's progress, from one percentage to another, with the tracker that reports it. */
public class Band {
	private final float start;
	private final float end;
	private final int weight;
	private ProgressReporter reporter = new ProgressReporter();

	public Band(float start, float end) {
		this(start, end, 1);
	}

	public Band(float start, float end, int weight) {
		this.start = start;
		this.end = end;
		this.weight = weight;
		// Only the reporter made here is tied to the band; setReporter does not tie its
		// replacement.
		reporter.setBand(this);
	}

	public float getStart() {
		return start;
	}

	public float getEnd() {
		return end;
	}

	public int getWeight() {
		return weight;
	}

	public ProgressReporter getReporter() {
		return reporter;
	}

	public void setReporter(ProgressReporter reporter) {
		this.reporter = reporter;
	}

	/** The overall percentage for a fraction (0 to 1) of this band done. */
	public float at(float fraction) {
		// The fraction is clamped to 0 to 1. A band from 20 to 60 gives 40 at 0.5 and 60 at 1.5.
		return start + (end - start) * Math.max(0f, Math.min(1f, fraction));
	}
}
