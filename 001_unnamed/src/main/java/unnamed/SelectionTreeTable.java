package unnamed;

import java.util.List;

/** The table of the session's items of the standard edition; its rows open an editor or a viewer. */
public class SelectionTreeTable extends SectionTreeTable {
	public SelectionTreeTable(LicensedModel model, TreeTableModel2 treeModel, String[] columns, PropertyMap config, boolean rootVisible,
			int width, PropertyMap filterMap, PropertyMap labelMap, List<PropertyMap> formats, PropertyMap attributes) {
		super(model, treeModel, columns, config, rootVisible, width, filterMap, labelMap, formats, attributes);
	}

	/** Opens the transform editor of the item. */
	public void openEditor(MainWindow2 frame, Item3 item) {
		// Each call opens a new editor frame for the item.
		new TransformEditorFrame(frame, item).setVisible(true);
	}

	/** Shows the item's group in a frame of its own. */
	public void openViewer(MainWindow2 frame, Item3 item) {
		// The viewer shows the item's group, not the item itself.
		ContentPanel.showInFrame(frame, item.getGroup());
	}
}
