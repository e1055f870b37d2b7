package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An exported tree: its entries in order, each a leaf or a tree of its own. */
public class RootNode {
	private final List<Object> entries = new ArrayList<>();

	/**
	 * Null is dropped, so every entry is a Leaf or a RootNode.
	 */
	public void add(Leaf leaf) {
		if (leaf != null) {
			entries.add(leaf);
		}
	}

	public void add(RootNode tree) {
		if (tree != null) {
			entries.add(tree);
		}
	}

	/**
	 * The live list, not a copy.
	 */
	public List<Object> getEntries() {
		return entries;
	}
}
