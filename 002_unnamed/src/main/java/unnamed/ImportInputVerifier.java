package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/** Checks the import dialog's input when a field is left; the OK button stays off while it is incomplete. */
public class ImportInputVerifier extends InputVerifier {
	private final ImageImportDialog dialog;

	public ImportInputVerifier(ImageImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean verify(JComponent input) {
		dialog.validateInput();
		// Always true, so focus is never kept in a field; the check runs only for its effect on
		// the dialog.
		return true;
	}
}
