package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A tree of exported parts; a bundle holds the parts added to it and its own children. */
public class ExportBundle {
	private final List<Object> parts = new ArrayList<>();
	private final List<ExportBundle> children = new ArrayList<>();
	private ExportBundle parent;

	public void add(Object part) {
		if (part != null) {
			parts.add(part);
		}
	}

	public void addChild(ExportBundle child) {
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
