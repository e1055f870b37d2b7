package unnamed;

/** What a drag in the view does: the default action, or translating or rotating the selection. */
public enum ViewState2
{
	/**
	 * DEFAULT is the drag that neither translates nor rotates the selection.
	 */
	DEFAULT,
	TRANSLATE,
	ROTATE
}
