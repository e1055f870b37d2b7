package unnamed;

import java.util.List;

/** Finds what lies under a point of a view and offers the menu entries for it. */
public interface PickHandler {
	/**
	 * Returns the menu entries for whatever lies under the given position of the view.
	 */
	List<MenuEntry> pick(ContextInfo position);
}
