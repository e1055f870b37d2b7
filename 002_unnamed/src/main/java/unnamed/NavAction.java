package unnamed;

/** The ways the mouse moves the view. */
public enum NavAction {
	MOVE_AROUND,
	MOVE_LEGACY,
	ZOOM;
}
