package unnamed;

/** Lets the key be confirmed only while the key field of the key entry dialog holds some text. */
public class KeyFieldDocumentListener extends FieldDocumentListener {
	public KeyFieldDocumentListener(KeyEntryDialog dialog) {
		// The lambdas read the field and button when they run, so both may still be unset here.
		super(() -> dialog.keyField, () -> dialog.confirmButton);
	}
}
