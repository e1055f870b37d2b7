package unnamed;

/** The groups of navigation buttons a navigation bar can show. */
public enum NavigationKind {
	ZOOM,
	MOVE_AROUND,
	MOVE_LEGACY
}
