package app.storage;

/** How a result is stored; undefined leaves it to the writer. */
public enum StorageType {
	/**
	 * First constant, so its ordinal is 0; it leaves the choice to the writer.
	 */
	UNDEFINED,
	FILE,
	ARCHIVE;
}
