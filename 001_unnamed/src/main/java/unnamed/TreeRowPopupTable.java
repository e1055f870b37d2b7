package unnamed;

import java.util.List;

/** The tree table of the session's items. */
public class TreeRowPopupTable extends SectionTreeTable {
	public TreeRowPopupTable(ProjectTreeModel model, TreeTableModel2 treeModel, String[] columns, PropertyMap config, boolean rootVisible,
			int width, PropertyMap filterMap, PropertyMap labelMap, List<PropertyMap> formats, PropertyMap attributes) {
		super(model, treeModel, columns, config, rootVisible, width, filterMap, labelMap, formats, attributes);
	}
}
