package unnamed;

/** The directions the 3D view can be turned to look from. */
public enum ViewDirection {
	FRONT,
	BACK,
	LEFT,
	RIGHT,
	UP,
	DOWN,
	/**
	 * The two 45-degree turns come last, so values() lists them after the six axes.
	 */
	LEFT_45,
	RIGHT_45;
}
