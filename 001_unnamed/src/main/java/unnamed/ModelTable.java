package unnamed;

import java.util.List;

/** The table of the session's models; its rows open their editors. */
public class ModelTable extends SectionTreeTable {
	public ModelTable(CatalogModel model, TreeTableModel2 treeModel, String[] columns, PropertyMap config, boolean rootVisible,
			int width, PropertyMap filterMap, PropertyMap labelMap, List<PropertyMap> formats, PropertyMap attributes) {
		// Passes every argument unchanged to the section tree table.
		super(model, treeModel, columns, config, rootVisible, width, filterMap, labelMap, formats, attributes);
	}

	/** Opens the transform editor of the item. */
	public void openEditor(MainWindow2 frame, Item3 item) {
		// Each call opens a new editor window, even if one for the same item is already open.
		new TransformEditorFrame(frame, item).setVisible(true);
	}

	/** Shows the group's schedule in a frame of its own. */
	public void openEditor(MainWindow2 frame, Group3 group) {
		ContentPanel.showInFrame(frame, group);
	}
}
