/*
 * Passes the file table's settled selection to the frame and skips events fired while the
 * selection is still adjusting.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

	final FileTableFrame owner;

	TableSelectionListener(FileTableFrame owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting())
			owner.onTableSelection(owner.fileTable.getTable());
	}
}
