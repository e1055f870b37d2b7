package unnamed;

/** The groups the entries of an import are sorted into: named points with a position, or names only. */
public enum Bucket {
	POINT, TAG;

	/** The group of the entry: a point when it carries three coordinates, a tag when it carries none, else null. */
	public static Bucket of(ImportItem item) {
		int count = item.getValues().length;
		// Any other count, such as 2, is in neither group.
		return count == 3 ? POINT : count == 0 ? TAG : null;
	}
}
