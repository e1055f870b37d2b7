package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Keeps the edited item's group among the session's changed groups and closes the node editor. */
class SaveListener implements ActionListener {
	final NodeEditorPanel owner;

	SaveListener(NodeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Without a store, the editor is only hidden.
		if (owner.store != null) {
			owner.store.refreshGroup(owner.ticket);
		}
		// Hidden, not disposed, so the same panel can be shown again.
		owner.setVisible(false);
	}
}
