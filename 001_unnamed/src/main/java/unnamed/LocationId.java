package unnamed;

/** The location columns of a scan record. */
public enum LocationId implements Attribute<ScanRecord, Object> {
	/**
	 * The constants have no bodies, so Attribute leaves no abstract method for them to implement.
	 */
	LOC_ID,
	LOC_STATUS
}
