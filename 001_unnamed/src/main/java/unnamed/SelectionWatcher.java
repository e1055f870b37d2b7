/*
 * Refreshes the import window's remove tooltip from its file table once a selection change
 * settles; events still marked as adjusting are skipped.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionWatcher implements ListSelectionListener {

	final ImportWindow owner;

	SelectionWatcher(ImportWindow owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting())
			owner.updateRemoveTooltip(owner.fileTable.getTable());
	}
}
