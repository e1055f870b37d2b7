package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;

/** The tree table of a chooser dialog: the rows of a file tree model down to a given depth. */
public class TreeTable extends JXTreeTable {
	private static final long serialVersionUID = 1L;

	/** The column a search panel looks in: the tree column. */
	public static final int SEARCH_FIELD = 0;

	private final int maxLevel;

	public TreeTable(FileTreeModel model, NodeRenderer renderer, int maxLevel) {
		super(model);
		setTreeCellRenderer(renderer);
		this.maxLevel = maxLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	/** Takes the table settings of the session: the grid is drawn when the session shows grids. */
	public void setTableOptions(PropertyMap options) {
		// A null map gives no grid.
		setShowGrid(options != null && options.getBoolean("grid", false));
	}

	/** Selects the node's row and scrolls to it. */
	public void selectNode(DefaultNode node) {
		if (node == null) {
			clearSelection();
			return;
		}
		List<Object> path = new ArrayList<>();
		// The loop climbs to the root and the list is then reversed, because a TreePath runs from
		// the root down. C under B under A gives [A, B, C].
		for (TreeTableNode n = node; n != null; n = n.getParent()) {
			path.add(n);
		}
		Collections.reverse(path);
		TreePath treePath = new TreePath(path.toArray());
		getTreeSelectionModel().setSelectionPath(treePath);
		// Scrolling expands nothing beyond the path that was just selected.
		scrollPathToVisible(treePath);
	}

	/** The entry of the selected row, or null. */
	public DialogResult getSelectedResult() {
		TreePath path = getTreeSelectionModel().getSelectionPath();
		// The result is null when nothing is selected, when the row is not a DefaultNode, or when
		// its value or user object is missing or of another type.
		if (path != null && path.getLastPathComponent() instanceof DefaultNode node && node.getValue() != null
				&& node.getValue().getUserObject() instanceof DialogResult result) {
			return result;
		}
		return null;
	}
}
