/*
 * Adds no behaviour of its own: the constructor passes each argument unchanged, in the same order,
 * to the section tree table, which does all the work.
 */
package unnamed;

import java.util.List;

/** The table of the overlaps between the session's items. */
public class ItemTable extends SectionTreeTable {
	public ItemTable(OverlapModel model, TreeTableModel2 treeModel, String[] columns, PropertyMap config, boolean rootVisible,
			int width, PropertyMap filterMap, PropertyMap labelMap, List<PropertyMap> formats, PropertyMap attributes) {
		super(model, treeModel, columns, config, rootVisible, width, filterMap, labelMap, formats, attributes);
	}
}
