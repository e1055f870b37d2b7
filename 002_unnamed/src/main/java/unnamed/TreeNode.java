package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A row of an item tree: the item it stands for, whether it is ticked and whether it can be ticked, and its rows below. */
public class TreeNode implements BooleanCheck {
	private final Object item;
	private final List<TreeNode> children = new ArrayList<>();
	/**
	 * Whether a node can be ticked is fixed at construction; setSelected does not consult it.
	 */
	private final boolean selectable;
	private boolean selected;

	public TreeNode(Object item, boolean selected, boolean selectable) {
		this.item = item;
		this.selected = selected;
		this.selectable = selectable;
	}

	public Object getItem() {
		return item;
	}

	/** The item as a design item, or null where it is none. */
	public DataItem getDocument() {
		// A null item also gives null.
		return item instanceof DataItem document ? document : null;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public String toString() {
		// A null item shows as "null".
		return String.valueOf(item);
	}
}
