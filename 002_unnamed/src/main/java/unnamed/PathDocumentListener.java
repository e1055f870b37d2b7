/*
 * Each of the three document callbacks calls the dialog's validateInput, so the input is checked
 * again after every insertion, removal or attribute change.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Checks the import dialog's input again whenever the source path changes. */
public class PathDocumentListener implements DocumentListener {
	private final ImageImportDialog dialog;

	public PathDocumentListener(ImageImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		dialog.validateInput();
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		dialog.validateInput();
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		// Attribute changes trigger a check too, even though the text itself stays the same.
		dialog.validateInput();
	}
}
