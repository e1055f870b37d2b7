/*
 * Keeps the node's fixed item and its column values in the inherited pair, and keeps its children
 * in an ordered list with a back link to the parent. Structure changes go through insert: it asks
 * any old parent to remove the child before linking the child here, and remove clears the child's
 * parent link. Values can be set by column, yet isEditable always reports false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * A node of an item tree table. Its first value is the item it stands for, its second the values of its
 * columns.
 */
public class TreeTableNodeData extends ValueBox implements MutableTreeTableNode {
	private final List<MutableTreeTableNode> children = new ArrayList<>();
	private MutableTreeTableNode parent;
	private boolean allowsChildren = true;

	public TreeTableNodeData(Object item, Object[] values) {
		// The clone keeps later changes to the caller's array from reaching the node. A null array
		// becomes an empty one, so the node has no columns.
		super(item, values == null ? new Object[0] : values.clone());
	}

	private Object[] values() {
		return (Object[]) getSecond();
	}

	@Override
	public Object getUserObject() {
		return getFirst();
	}

	@Override
	public void setUserObject(Object object) {
		throw new UnsupportedOperationException("the item of a node is fixed");
	}

	@Override
	public Object getValueAt(int column) {
		Object[] values = values();
		// A column out of range reads as null instead of throwing, and setValueAt ignores such
		// columns too.
		return column >= 0 && column < values.length ? values[column] : null;
	}

	@Override
	public int getColumnCount() {
		return values().length;
	}

	@Override
	public boolean isEditable(int column) {
		return false;
	}

	@Override
	public void setValueAt(Object value, int column) {
		Object[] values = values();
		if (column >= 0 && column < values.length) {
			values[column] = value;
		}
	}

	@Override
	public TreeTableNode getChildAt(int index) {
		// Unlike getValueAt, a bad index here throws from the list.
		return children.get(index);
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public TreeTableNode getParent() {
		return parent;
	}

	@Override
	public int getIndex(TreeNode node) {
		return children.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		return allowsChildren;
	}

	public void setAllowsChildren(boolean allowsChildren) {
		this.allowsChildren = allowsChildren;
	}

	@Override
	public boolean isLeaf() {
		// Whether the node is a leaf depends only on having no children, never on allowsChildren.
		return children.isEmpty();
	}

	@Override
	public Enumeration<? extends MutableTreeTableNode> children() {
		return Collections.enumeration(children);
	}

	@Override
	public void insert(MutableTreeTableNode child, int index) {
		// If the child is already in this list, it is removed first, so the index then counts
		// positions in the shortened list.
		if (child.getParent() != null) {
			((MutableTreeTableNode) child.getParent()).remove(child);
		}
		children.add(index, child);
		child.setParent(this);
	}

	public void add(MutableTreeTableNode child) {
		insert(child, children.size());
	}

	@Override
	public void remove(int index) {
		MutableTreeTableNode child = children.remove(index);
		child.setParent(null);
	}

	@Override
	public void remove(MutableTreeTableNode child) {
		// The parent link is cleared only when the child was actually in this list.
		if (children.remove(child)) {
			child.setParent(null);
		}
	}

	@Override
	public void removeFromParent() {
		if (parent != null) {
			parent.remove(this);
		}
	}

	@Override
	public void setParent(MutableTreeTableNode newParent) {
		this.parent = newParent;
	}

	@Override
	public String toString() {
		return String.valueOf(getFirst());
	}
}
