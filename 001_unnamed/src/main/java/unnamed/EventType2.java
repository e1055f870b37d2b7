package unnamed;

/** The kinds of application events that views fire and listen to. */
public enum EventType2 {
	APPLY_NODE_IN_SITE_LEVEL_COMPONENT, APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, BEFORE_CLOSE_POV_WINDOW, CLOSE_POV_WINDOW,
	CREATE_ITEM, DELETE_ITEMS, DELETE_ITEM_GROUP, EDIT_CONSTRAINTS_CHANGED, EVT_TYPE_MOUSE_PRESSED,
	EVT_TYPE_MOUSE_RELEASED, EVT_TYPE_ORIENT_CHANGE, GROUP_SHARED, RELEASE_EDIT_CONSTRAINTS, RELEASE_MANIPULATOR,
	SET_ITEM_CREATE_MODE_CLASS, SHOW_POV_WINDOW, UPDATE_3DVIEW;

	public int mask() {
		// One bit per constant by ordinal: CREATE_ITEM (ordinal 4) gives 16. Reordering changes
		// the masks. Past 32 constants, shifts wrap modulo 32.
		return 1 << ordinal();
	}

	/** The bit mask of this kind and the others. */
	public int combine(EventType2[] others) {
		int m = mask();
		// others must not be null. An empty array gives this kind's mask alone.
		for (EventType2 t : others) {
			m |= t.mask();
		}
		return m;
	}
}
