package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/** Finds the view a component belongs to and the menu that view offers. */
public final class ViewHelper {

	private ViewHelper() {
	}

	/** The kind of the view that holds the component; UNKNOWN outside a view. */
	public static Renderer viewFor(Component component) {
		// Walks up the parents. The nearest enclosing DebugFlags decides, and outer ones are never
		// asked.
		for (Component c = component; c != null; c = c.getParent()) {
			if (c instanceof DebugFlags view) {
				// A view without a renderer type also counts as UNKNOWN.
				return view.getRendererType() != null ? view.getRendererType() : Renderer.UNKNOWN;
			}
		}
		return Renderer.UNKNOWN;
	}

	/** The menu that the view holding the component offers for the elements; null where it offers none. */
	public static SubMenuItem findDefaultMenu(List<Config3> elements, Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			// Only the nearest ListUtil is asked. If its list is empty the result is null, not an
			// empty menu.
			if (c instanceof ListUtil source) {
				ContextMenuPopup popup = new ContextMenuPopup(c, source, new Point());
				// The menu gets its own copy of the items returned by the source.
				List<MenuItem> items = new ArrayList<>(source.createMenuItems(popup));
				if (items.isEmpty()) {
					return null;
				}
				SubMenuItem menu = new SubMenuItem(new Messages(""), (String) null);
				menu.setItems(items);
				return menu;
			}
		}
		return null;
	}
}
