/*
 * A single-selection table over a waypoint editor's model.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

class WaypointTable extends JTable {
	private final WaypointEditor frame;

	WaypointTable(WaypointEditor frame, DefaultTableModel model) {
		super(model);
		this.frame = frame;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table stretches to the viewport's height, so clicks below the last row still reach
		// it.
		setFillsViewportHeight(true);
	}
}
