package unnamed;

/** The properties of a point cloud import node, as its property panel shows them. */
public enum PropertyKey2 implements Attribute<PointCloudImport, Object> {
	/**
	 * The constants carry no values or behaviour of their own; they serve as keys.
	 */
	CLEAR,
	IMPORT,
	HIDE_SOURCE_POINTS,
	PREFER_IMPORTED,
	IMPORTED_FILE,
	NUM_POINTS,
	EXTRACT
}
