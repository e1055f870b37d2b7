package unnamed;

/** The kind of a camera: one that renders the sequence, or one that follows a tracker. */
public enum CameraType {
	/**
	 * The constants are used under these names as they stand.
	 */
	Sequenceur_Camera,
	Tracker_Camera
}
