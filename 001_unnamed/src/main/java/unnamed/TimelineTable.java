package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The table of the session's groups, whose rows open their children. */
public class TimelineTable extends SectionTreeTable {
	public TimelineTable(ExtraModel model, TreeTableModel2 treeModel, String[] columns, PropertyMap config, boolean rootVisible,
			int width, PropertyMap filterMap, PropertyMap labelMap, List<PropertyMap> formats, PropertyMap attributes) {
		super(model, treeModel, columns, config, rootVisible, width, filterMap, labelMap, formats, attributes);
	}

	/** Selects the rows of the item's children. */
	public void showChildren(MainWindow2 frame, TreeItem item) {
		// Passes a copy of the children, then repaints the whole frame.
		selectNodes(new ArrayList<>(item.getChildren()), null);
		frame.repaint();
	}
}
