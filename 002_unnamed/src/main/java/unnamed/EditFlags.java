package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/** Whether editing is switched on for the whole program. */
public final class EditFlags {
	/**
	 * Volatile so a change made on one thread is seen by others without locking.
	 */
	private static volatile boolean enabled = true;
	private static volatile boolean override;

	private EditFlags() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	/** Whether the menus offer their extra entries and steps too; off unless switched on. */
	public static boolean isOverride() {
		return override;
	}

	public static void setOverride(boolean value) {
		override = value;
	}

	/** The kind of the view that holds the component; UNKNOWN outside a view. */
	public static ViewType viewTypeOf(Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			// For each ancestor the checks run in this order, so a component matching several
			// types takes the first; the nearest matching ancestor wins.
			if (c instanceof WalkViewer3D) {
				return ViewType.VIEW3D;
			}
			if (c instanceof PovPresenter view) {
				// A PovPresenter with no view type counts as POV.
				return view.getViewType() != null ? view.getViewType() : ViewType.POV;
			}
			if (c instanceof Presenter) {
				return ViewType.GROUP_BROWSER;
			}
		}
		return ViewType.UNKNOWN;
	}

	/** The entries that the view holding the component offers for the elements, as a submenu; null where it offers none. */
	public static SubMenuItem createLocateMenu(List<Command> elements, Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			// Only the nearest contributor is asked; when it offers nothing, null is returned
			// without looking further up.
			if (c instanceof MenuContributor contributor) {
				// Only the first element goes into the context; with no elements the item is null.
				Object item = elements.isEmpty() ? null : elements.get(0);
				List<MenuItem> items = new ArrayList<>(contributor.createMenuItems(new ContextInfo(c, item, 0, 0)));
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
