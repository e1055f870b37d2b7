package unnamed;

/** Follows a model being loaded: how many of its files are read, of how many. */
public interface LoadListener {
	/**
	 * Longs, so counts beyond the int range pass through.
	 */
	void progressChanged(long done, long total);
}
