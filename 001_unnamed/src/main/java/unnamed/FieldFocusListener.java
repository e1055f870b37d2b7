/*
 * Selects all text of the dialog's key field whenever it gains focus, so typing replaces it.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class FieldFocusListener extends FocusAdapter {
	private final KeySourceDialog dialog;

	public FieldFocusListener(KeySourceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		dialog.keyField.selectAll();
	}
}
