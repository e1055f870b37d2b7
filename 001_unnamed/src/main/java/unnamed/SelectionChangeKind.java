package unnamed;

/** What changed in a selection. */
public enum SelectionChangeKind {
	UNDEFINED,
	SELECTION_CHANGED,
	MULTI_SELECTION,
	MULTI_SELECTION_LIGHT,
	HOVER_CHANGED,
	VIEW_CHANGED
}
