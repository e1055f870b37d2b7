package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Selects the text of the key field when it gets the focus, so that a typed key replaces it. */
public class KeyFieldFocusListener extends FocusAdapter {
	private final KeyEntryDialog dialog;

	public KeyFieldFocusListener(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Runs on every focus gain, by mouse or by Tab, so the whole key is selected each time.
		dialog.keyField.selectAll();
	}
}
