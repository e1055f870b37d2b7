package unnamed;

import java.util.AbstractList;
import java.util.List;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/** A row of a selection tree table: the item, and whether it is ticked (column 1). */
public class TreePathNode extends AbstractMutableTreeTableNode {
	private final Object item;
	private boolean selected;
	private final boolean leaf;

	public TreePathNode(Object item, boolean selected, boolean leaf) {
		super(item);
		this.item = item;
		this.selected = selected;
		this.leaf = leaf;
		setAllowsChildren(!leaf);
	}

	public Object getItem() {
		return item;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Ticks or clears the row: the active state is the tick of column 1. */
	public void setActive(boolean active) {
		setSelected(active);
	}

	/** The child rows; adding to the list inserts the row. */
	public List<TreePathNode> getChildren() {
		return new AbstractList<TreePathNode>() {
			@Override
			public TreePathNode get(int index) {
				return (TreePathNode) getChildAt(index);
			}

			@Override
			public int size() {
				return getChildCount();
			}

			@Override
			public void add(int index, TreePathNode child) {
				insert(child, index);
			}
		};
	}

	@Override
	public boolean isLeaf() {
		return leaf || getChildCount() == 0;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int column) {
		return column == 1 ? Boolean.valueOf(selected) : item;
	}

	@Override
	public void setValueAt(Object value, int column) {
		if (column == 1 && value instanceof Boolean) {
			selected = (Boolean) value;
		}
	}
}
