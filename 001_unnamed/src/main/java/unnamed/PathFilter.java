package unnamed;

/** How the samples along a pipe overlap: whether overlap is allowed and its largest and smallest part. */
public class PathFilter {
	private boolean enabled;
	private double first;
	private double second;

	/**
	 * The values are stored as given, with no check on their order. Before the first call they are
	 * false, 0 and 0.
	 */
	public void configure(boolean enabled, double first, double second) {
		this.enabled = enabled;
		this.first = first;
		this.second = second;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public double getFirst() {
		return first;
	}

	public double getSecond() {
		return second;
	}
}
