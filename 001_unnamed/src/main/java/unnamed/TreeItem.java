package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An item of the division tree: it has children and may belong to groups (Group3). */
public class TreeItem extends Leaf {
	private final Children children = new Children();
	private final List<Object> groups = new ArrayList<>();

	public TreeItem() {
		super(null);
	}

	public Children getChildren() {
		return children;
	}

	public boolean isLeaf() {
		// Any item without children counts as a leaf, including a new one.
		return children.isEmpty();
	}

	public List<Object> getGroups() {
		// The live list; adding through it skips the duplicate check in attach.
		return groups;
	}

	public void attach(Object group) {
		// Duplicates are found by equals and ignored.
		if (!groups.contains(group)) {
			groups.add(group);
		}
	}

	public void detach(Object group) {
		// Removing a group that is not attached does nothing.
		groups.remove(group);
	}

	/** The children of a tree item. */
	public static class Children extends ArrayList<TreeItem> {
		private static final long serialVersionUID = 1L;

		public int getCount() {
			return size();
		}
	}
}
