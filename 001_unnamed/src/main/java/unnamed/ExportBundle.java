package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A tree of exported parts; a bundle holds the parts added to it and its own children. */
public class ExportBundle {
	private final List<Object> parts = new ArrayList<>();
	private final List<ExportBundle> children = new ArrayList<>();
	private ExportBundle parent;
	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public List<ExportBundle> getChildren() {
		return children;
	}

	/** The bundle of this tree that holds the item as its data (or the wrapped object) or as a part, or null. */
	public ExportBundle find(Object item) {
		if (item == null) {
			return null;
		}
		// The bundle itself is checked before its children, in their order, so the first match
		// found depth-first is returned.
		if (item.equals(data) || parts.contains(item)
				|| (data instanceof NodeWrapper wrapper && item.equals(wrapper.getObject()))) {
			return this;
		}
		for (ExportBundle child : children) {
			ExportBundle found = child.find(item);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void add(Object part) {
		// Null parts are dropped.
		if (part != null) {
			parts.add(part);
		}
	}

	public void addChild(ExportBundle child) {
		// Sets the back link that dereference uses to take the child out of this bundle.
		child.parent = this;
		children.add(child);
	}

	/** Detaches the bundle from its parent; it keeps its parts and children. */
	public void dereference() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}
}
