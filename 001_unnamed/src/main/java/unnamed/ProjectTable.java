package unnamed;

import java.util.List;

/** The table of the commands the session has run. */
public class ProjectTable extends SectionTreeTable {
	public ProjectTable(RecordModel model, TreeTableModel2 treeModel, String[] columns, PropertyMap config, boolean rootVisible,
			int width, PropertyMap filterMap, PropertyMap labelMap, List<PropertyMap> formats, PropertyMap attributes) {
		// Adds nothing; every argument goes straight to SectionTreeTable.
		super(model, treeModel, columns, config, rootVisible, width, filterMap, labelMap, formats, attributes);
	}
}
