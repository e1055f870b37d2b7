package unnamed;

import java.util.List;

import javax.swing.tree.TreePath;

/** The tree table of the selected group: documents and nodes, with expand and collapse. */
public class OverlapTable extends SectionTreeTable {
	private final GroupModel model;

	public OverlapTable(GroupModel model, TreeTableModel2 treeModel, String[] columns, PropertyMap config, boolean rootVisible,
			int width, PropertyMap filterMap, PropertyMap labelMap, List<PropertyMap> formats, PropertyMap attributes) {
		super(model, treeModel, columns, config, rootVisible, width, filterMap, labelMap, formats, attributes);
		this.model = model;
	}

	public void expand(MainWindow2 frame, TreeItem item) {
		TreePath path = pathOf(item);
		if (path != null) {
			expandPath(path);
		}
	}

	public void collapse(MainWindow2 frame, TreeItem item) {
		TreePath path = pathOf(item);
		if (path != null) {
			collapsePath(path);
		}
	}

	public void expandAll(MainWindow2 frame) {
		expandAll();
	}

	public void collapseAll(MainWindow2 frame) {
		collapseAll();
	}

	/** Rebuilds the rows from the group's current documents and nodes. */
	public void refresh(MainWindow2 frame) {
		// Rebuilt from a fresh model on each call.
		reload(model.buildModel());
	}

	private TreePath pathOf(Object item) {
		// Finding the path selects the item, so expand and collapse also change the selection.
		selectNodes(List.of(item), item);
		// Null when no row ends up selected; then nothing is expanded or collapsed.
		return getTreeSelectionModel().getSelectionPath();
	}

	/** Makes the leaf the session's active item and selects its row. */
	public void openLeaf(Session session, Leaf leaf) {
		// The session's active item is set before the row is selected.
		session.setActive(leaf);
		selectNodes(List.of(leaf), leaf);
	}
}
