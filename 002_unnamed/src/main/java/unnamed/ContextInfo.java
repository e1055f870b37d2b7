package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPopupMenu;

/** A request for a context menu: the item clicked, where, and in which component. */
public class ContextInfo {
	/**
	 * Copy-on-write lets contributors register or unregister while entries are collected, without
	 * a ConcurrentModificationException.
	 */
	private static final List<MenuContributor> contributors = new CopyOnWriteArrayList<>();

	private final Component source;
	private final Object item;
	private final int x;
	private final int y;
	/**
	 * Set only through withTarget; a new request starts with null.
	 */
	private final Object target;

	public ContextInfo(Component source, Object item, int x, int y) {
		this(source, item, x, y, null);
	}

	private ContextInfo(Component source, Object item, int x, int y, Object target) {
		this.source = source;
		this.item = item;
		this.x = x;
		this.y = y;
		this.target = target;
	}

	public static void register(MenuContributor contributor) {
		contributors.add(contributor);
	}

	public static void unregister(MenuContributor contributor) {
		contributors.remove(contributor);
	}

	public Component getSource() {
		return source;
	}

	public Object getItem() {
		return item;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Object getTarget() {
		return target;
	}

	/** The same request at another point of the source. */
	public ContextInfo withLocation(java.awt.Point point) {
		// A null point leaves this request as it is.
		return point == null ? this : new ContextInfo(source, item, point.x, point.y, target);
	}

	/**
	 * Returns a new request; this one is never changed.
	 */
	public ContextInfo withTarget(Object menu) {
		return new ContextInfo(source, item, x, y, menu);
	}

	/** The entries the item itself and the registered contributors give for this request. */
	public List<MenuItem> collectEntries() {
		List<MenuItem> entries = new ArrayList<>();
		// The item's own entries come first, then each contributor's, in registration order.
		if (item instanceof MenuContributor) {
			entries.addAll(((MenuContributor) item).createMenuItems(this));
		}
		for (MenuContributor contributor : contributors) {
			entries.addAll(contributor.createMenuItems(this));
		}
		return entries;
	}

	/** Shows the entries as a popup menu at the clicked point. */
	public void show() {
		List<MenuItem> entries = collectEntries();
		// Nothing is shown without entries or without a component to show the menu in.
		if (entries.isEmpty() || source == null) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		for (MenuItem entry : entries) {
			// Separators are always added; other entries only when visible.
			if (entry instanceof SeparatorItem) {
				menu.addSeparator();
			} else if (entry.isVisible()) {
				menu.add(entry.createComponent());
			}
		}
		// x and y are in the source component's coordinates.
		menu.show(source, x, y);
	}

	/** The component the menu was asked for in, as {@link #getSource()}. */
	public Component getComponent() {
		return source;
	}
}
