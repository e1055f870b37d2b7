package unnamed;

/** How the 3D view projects the scene. */
public enum ProjectionType {
	/**
	 * Parallel projection, so sizes don't shrink with distance.
	 */
	ORTHOGRAPHIC,
	EYE_BASED,
	PROJECT_BB_BERNARD;
}
