package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Restores the entry table of a node editor from its item, dropping what was shown. */
class TopButtonListener implements ActionListener {
	final NodeEditorPanel owner;

	TopButtonListener(NodeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The old rows are cleared first, so the reloaded rows do not pile onto them.
		owner.tableModel.setRowCount(0);
		owner.loadRows();
	}
}
