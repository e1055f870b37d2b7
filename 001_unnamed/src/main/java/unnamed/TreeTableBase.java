package unnamed;

import java.util.List;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableNode;

/** A tree table that renders its rows from a bundle of its own and ignores its own events while it updates. */
public abstract class TreeTableBase extends Config2 {
	private volatile boolean updating;

	protected TreeTableBase(TreeTableModel2 model, TreeCellRenderer renderer, int maxLevel) {
		super(model, renderer, maxLevel);
	}

	protected TreeTableBase(TreeTableModel2 model, PropertyMap node, boolean rootVisible, int autoResizeMode,
			PropertyMap first, PropertyMap second, List<PropertyMap> columnSettings, PropertyMap parent) {
		super(model, node, rootVisible, autoResizeMode, first, second, columnSettings, parent);
	}

	/** The bundle of items the table shows. */
	protected abstract ExportBundle getRenderModel();

	@Override
	protected ExportBundle buildTreeModel() {
		return getRenderModel();
	}

	/** The bundle of the table's model. */
	protected ExportBundle buildModel() {
		return getDefaultBundle();
	}

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public TreeTableModel2 getModelWrapper() {
		return getNodeModel();
	}

	/** The item of the selected row when it is an item of the trees, else null. */
	public BooleanCheck selectedNode() {
		TreePath path = getTreeSelectionModel().getSelectionPath();
		if (path == null || !(path.getLastPathComponent() instanceof TreeTableNode node)) {
			return null;
		}
		return node.getUserObject() instanceof BooleanCheck item ? item : null;
	}

	/** Shows the rows again after their items changed. */
	public void refreshView() {
		revalidate();
		repaint();
	}

	/** Expands (or collapses) the row of the item; with {@code load} the row is also scrolled into view. */
	public void expandTo(Object item, boolean expand, boolean load) {
		TreeTableNodeData node = getNodeModel().findNode(item, null);
		if (node == null) {
			return;
		}
		TreePath path = new TreePath(getNodeModel().getPathToRoot(node));
		if (expand) {
			expandPath(path);
		} else {
			collapsePath(path);
		}
		if (load) {
			scrollPathToVisible(path);
		}
	}
}
