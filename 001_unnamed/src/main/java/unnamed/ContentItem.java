package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** A named sequence of poses (e.g. a system of bodies or a camera path) that its editors fill and save. */
public class ContentItem {
	/**
	 * Starts empty rather than null, because toString returns it as it is.
	 */
	private String name = "";
	private final List<ChildItem> children = new ArrayList<>();
	private final List<Consumer<ContentItem>> saveListeners = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ChildItem> getChildren() {
		return children;
	}

	/**
	 * All three getters return the same live list, so changes made through any of them change the
	 * item.
	 */
	public List<ChildItem> getChildItems() {
		return children;
	}

	public List<ChildItem> getItems() {
		return children;
	}

	public ChildItem addChild(int id, Vector3d view, float angle, Vector3d bodyType, Point3d position, long duration,
			String note) {
		// Poses added here have no axis. addItem derives their type from the axis and leaves the
		// position null.
		ChildItem child = new ChildItem(id, view, angle, null, bodyType, position, duration, note);
		children.add(child);
		return child;
	}

	public ChildItem addItem(int id, Vector3d position, float angle, String axis, long duration, String comment) {
		ChildItem child = new ChildItem(id, position, angle, axis, ChildItem.parseType(axis), null, duration, comment);
		children.add(child);
		return child;
	}

	/** Puts the poses in the order of their numbers. */
	public void refresh() {
		// List.sort is stable, so poses with the same number keep the order they were added in.
		children.sort((a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
	}

	public void addSaveListener(Consumer<ContentItem> listener) {
		saveListeners.add(listener);
	}

	/** Hands the item to whoever keeps it (its project). */
	public void save() {
		// Sorts first, so listeners always receive the poses in order.
		refresh();
		// Iterates over a copy, so a listener may register further listeners while the item is
		// being saved.
		for (Consumer<ContentItem> listener : new ArrayList<>(saveListeners)) {
			listener.accept(this);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
