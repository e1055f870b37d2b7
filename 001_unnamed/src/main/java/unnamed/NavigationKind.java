package unnamed;

/** The groups of navigation buttons a navigation bar can show, and its single buttons. */
public enum NavigationKind {
	/**
	 * The declaration order fixes the ordinals and the order in which values() returns them.
	 */
	ZOOM,
	MOVE_AROUND,
	MOVE_LEGACY,
	FLY_WALK,
	HUMAN_HEIGHT,
	PROJECTION_CAMERA,
	RESET_VIEW,
	DISPLAY_POINT_CLOUD,
	DISPLAY_STATIONS,
	DISPLAY_AUTOLOAD,
	SEPARATOR,
	LOCALIZE_ON_2D,
	SCREENSHOT,
	SWITCH_STATIONS,
	FOREIGN_STATIONS
}
