package unnamed;

/** How a file of an index lays out its nodes: not yet known, all in one flat file, or split at a size limit. */
public enum StorageFormat {
	UNDEFINED,
	FLAT,
	SIZE_LIMIT
}
