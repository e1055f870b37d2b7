package unnamed;

import java.util.Collection;
import java.util.Collections;

/** Something that adds entries to the context menu shown for a click. */
public interface MenuContributor {
	default Collection<MenuItem> createMenuItems(ContextInfo context) {
		return Collections.emptyList();
	}

	/** The entries for the popup; none by default. */
	default java.util.List<MenuItem> getMenuItems(ContextMenuPopup popup) {
		// A new mutable list, unlike the immutable empty list of createMenuItems, so callers can
		// add entries to it.
		return new java.util.ArrayList<>();
	}
}
