package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Removes the time window chosen in a node editor's table from the edited item. */
class EntryRemoveListener implements ActionListener {
	final NodeEditorPanel owner;

	EntryRemoveListener(NodeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int row = owner.table.getSelectedRow();
		// Nothing happens without a selected row.
		if (row < 0) {
			return;
		}
		// The view row is mapped to the model index, because sorting or filtering can make them
		// differ.
		owner.dossier.getConstraints().remove(owner.table.convertRowIndexToModel(row));
		owner.tableModel.setRowCount(0);
		owner.loadRows();
	}
}
