/*
 * Clicking an entry's selection column toggles whether that subscription entry is selected, then
 * refreshes the table.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TableMouseListener extends MouseAdapter {
	private final SubscriptionTable owner;

	public TableMouseListener(SubscriptionTable owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int viewRow = owner.table.rowAtPoint(e.getPoint());
		int viewColumn = owner.table.columnAtPoint(e.getPoint());
		// View indices are converted to model indices so the check and lookup hold when columns
		// are moved or rows are sorted.
		if (viewRow < 0 || owner.table.convertColumnIndexToModel(viewColumn) != EntryColumn.selectionColumn.index()) {
			return;
		}
		ShareItem entry = owner.getEntry(owner.table.convertRowIndexToModel(viewRow));
		if (entry != null) {
			entry.setSelected(!entry.isSelected());
			owner.refresh(true);
		}
	}
}
