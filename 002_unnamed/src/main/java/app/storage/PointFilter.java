package app.storage;

/** Which points of a cloud are used: all of them, or only those of good quality. */
public enum PointFilter {
	/**
	 * Uses every point of the cloud, with no quality check.
	 */
	STANDARD,
	octreeFilterPointQuality;
}
