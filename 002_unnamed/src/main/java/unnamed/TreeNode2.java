package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** A node of the tag tree of a tagged file: its content (a tag entry, a locator, a collection) and its children. */
public class TreeNode2 {
	private final TreeNode2 parent;
	private final Object content;
	private final List<TreeNode2> children = new ArrayList<>();

	public TreeNode2(TreeNode2 parent, Object content) {
		this.parent = parent;
		this.content = content;
	}

	public TreeNode2 getParent() {
		return parent;
	}

	public Object getContent() {
		return content;
	}

	/** The content as the type given; null when it is of another type. */
	public <C> C contentAs(Class<C> type) {
		// Null content also gives null, because isInstance is false for null.
		return type.isInstance(content) ? type.cast(content) : null;
	}

	/** The tag of the node: that of its entry, LOCATOR for a locator, else UNDEFINED. */
	public TagType getTag() {
		if (content instanceof TagEntry) {
			return ((TagEntry) content).getTag();
		}
		// Content that is a PointNode counts as a locator; any other content, null included, is
		// UNDEFINED.
		return content instanceof PointNode ? TagType.LOCATOR : TagType.UNDEFINED;
	}

	public List<TreeNode2> getChildren() {
		return children;
	}

	/**
	 * Changes to the list are synchronized on this node, but getChildren hands out the live list
	 * without that lock.
	 */
	public synchronized void addChild(TreeNode2 child) {
		children.add(child);
	}

	/** Adds a child holding the entry. */
	public void add(TagEntry entry) {
		addChild(new TreeNode2(this, entry));
	}

	public synchronized void clear() {
		children.clear();
	}

	/** Makes this node's children copies of those of the other node. */
	public synchronized void copyFrom(TreeNode2 other) {
		children.clear();
		for (TreeNode2 child : other.children) {
			// Content is shared, not copied; only the nodes are new, and each copy's parent is the
			// new node above it.
			TreeNode2 copy = new TreeNode2(this, child.content);
			copy.copyFrom(child);
			children.add(copy);
		}
	}

	/** Hands every node below this one, depth first, to the visitor. */
	public void visit(Consumer<TreeNode2> visitor) {
		// The loop runs over a snapshot, so the visitor may add or remove children of this node.
		// Each node is visited before its own children.
		for (TreeNode2 child : new ArrayList<>(children)) {
			visitor.accept(child);
			child.visit(visitor);
		}
	}

	/** The first node with the tag: among the children, or depth first below this node. */
	public TreeNode2 find(TagType tag, SearchMode mode) {
		// A child is tested before its own subtree. In DFS mode, a grandchild under the first
		// child is found before a match in the second child.
		for (TreeNode2 child : children) {
			if (child.getTag() == tag) {
				return child;
			}
			if (mode == SearchMode.DFS) {
				TreeNode2 found = child.find(tag, mode);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public boolean contains(TagType tag, SearchMode mode) {
		return find(tag, mode) != null;
	}

	/** The nodes with the tag, among the children only or all below this node. */
	public long count(TagType tag, boolean childrenOnly) {
		return countMatching(node -> node.getTag() == tag, childrenOnly);
	}

	public long countMatching(Predicate<TreeNode2> test, boolean childrenOnly) {
		long count = 0;
		for (TreeNode2 child : children) {
			if (test.test(child)) {
				count++;
			}
			if (!childrenOnly) {
				// Nodes below are counted, but never this node itself.
				count += child.countMatching(test, false);
			}
		}
		return count;
	}

	/** All nodes with the tag below this node. */
	public TagNodes findNodes(TagType tag) {
		TagNodes nodes = new TagNodes();
		visit(node -> {
			if (node.getTag() == tag) {
				nodes.add(node);
			}
		});
		return nodes;
	}

	/** Where the value of the first entry with the tag starts; -1 without one. */
	public long offsetOf(TagType tag) {
		TreeNode2 node = find(tag, SearchMode.DFS);
		// The result is also -1 when the first match is not a TagEntry, such as a node holding a
		// PointNode.
		return node != null && node.content instanceof TagEntry ? ((TagEntry) node.content).getStart() : -1L;
	}

	/** Removes the nodes with the tag from below this node. */
	public synchronized void removeAll(TagType tag) {
		// Matching children go with their whole subtrees; the remaining children are then cleaned
		// in the same way.
		children.removeIf(child -> child.getTag() == tag);
		for (TreeNode2 child : children) {
			child.removeAll(tag);
		}
	}

	@Override
	public String toString() {
		// Content comes first, then the children in brackets: a with children b and c reads "a [b,
		// c]".
		return content + (children.isEmpty() ? "" : " " + children);
	}
}
