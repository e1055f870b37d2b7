package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FieldDocumentListener implements DocumentListener {
	private final KeySourceDialog dialog;

	public FieldDocumentListener(KeySourceDialog dialog) {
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
