/*
 * Keeps the dialog's confirm button enabled only while the key field holds non-blank text,
 * re-checking after every insert, removal or attribute change of the field's document.
 */
package unnamed;

import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Lets the key be confirmed only while the key field holds some text. */
public class FieldDocumentListener implements DocumentListener {
	private final Supplier<JTextField> keyField;
	private final Supplier<JButton> confirmButton;

	public FieldDocumentListener(KeySourceDialog dialog) {
		// The suppliers read the dialog's fields at each event, so fields assigned after this
		// listener is built are still seen.
		this(() -> dialog.keyField, () -> dialog.confirmButton);
	}

	FieldDocumentListener(Supplier<JTextField> keyField, Supplier<JButton> confirmButton) {
		this.keyField = keyField;
		this.confirmButton = confirmButton;
	}

	private void update() {
		// A null button skips the update; trimming makes a field of only spaces count as empty.
		if (confirmButton.get() != null) {
			confirmButton.get().setEnabled(!keyField.get().getText().trim().isEmpty());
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
