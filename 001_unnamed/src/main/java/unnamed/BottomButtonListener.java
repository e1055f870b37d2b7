package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes a node editor, as the buttons of its frame do. */
class BottomButtonListener implements ActionListener {
	final NodeEditorPanel owner;

	BottomButtonListener(NodeEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only hides the editor; it is not disposed and can be shown again.
		owner.setVisible(false);
	}
}
