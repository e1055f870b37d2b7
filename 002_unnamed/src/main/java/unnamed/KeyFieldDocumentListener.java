package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Lets the key be confirmed only while the key field holds some text. */
public class KeyFieldDocumentListener implements DocumentListener {
	private final KeyEntryDialog dialog;

	public KeyFieldDocumentListener(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	private void update() {
		if (dialog.confirmButton != null) {
			dialog.confirmButton.setEnabled(!dialog.keyField.getText().trim().isEmpty());
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		update();
	}
}
