package unnamed;

import java.util.List;

/** Builds the context menu for a click. */
public interface ContextMenuProvider {
	/**
	 * Gets the whole request: item, point and component.
	 */
	List<MenuItem> buildMenu(ContextInfo info);
}
