package unnamed;

/** How many points the viewer draws at most, and whether it outlines the boxes of the nodes it draws. */
public class PointBudget {
	/**
	 * Volatile, so other threads see a change without locking. No range check is applied.
	 */
	private volatile long maxPoints;
	private volatile boolean showBounds;

	public PointBudget(long maxPoints) {
		this.maxPoints = maxPoints;
	}

	public long getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(long maxPoints) {
		this.maxPoints = maxPoints;
	}

	public boolean isShowBounds() {
		return showBounds;
	}

	public void setShowBounds(boolean showBounds) {
		this.showBounds = showBounds;
	}
}
