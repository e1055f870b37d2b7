package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Adds a time window named in a node editor's form, set against the node picked there, to the edited item. */
class AddListener implements ActionListener {
	final NodeEditorPanel owner;

	AddListener(NodeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The id is one more than the constraint count, e.g. three existing give "4"; picker dates
		// go in as milliseconds.
		Entry2 entry = new Entry2("" + (owner.dossier.getConstraints().size() + 1), owner.nameField.getText(),
				owner.dossier.getStartDate().getTimeInMillis(), false, owner.startPicker.getDate().getTime(),
				owner.endPicker.getDate().getTime());
		entry.setOwner(owner.itemsByName.get((String) owner.nodeCombo.getSelectedItem()));
		owner.dossier.getConstraints().add(entry);
		// The table is emptied before loadRows, so no row is listed twice.
		owner.tableModel.setRowCount(0);
		owner.loadRows();
	}
}
