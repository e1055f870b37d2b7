package unnamed;

import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.prompt.PromptSupport;

/** Shows a prompt in an empty text field, and fills the field with a default when it is left empty. */
public class FieldBinding {
	/**
	 * Every FieldBinding registers its own focus listener on the field, so binding the same field
	 * twice adds a second listener.
	 */
	private final JTextComponent field;
	private final String defaultValue;

	public FieldBinding(JTextComponent field, String prompt, String defaultValue) {
		this.field = field;
		this.defaultValue = defaultValue;
		PromptSupport.setPrompt(prompt, field);
		PromptSupport.setFocusBehavior(PromptSupport.FocusBehavior.SHOW_PROMPT, field);
		field.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				// The default is filled in only when the field was left empty and a non-empty
				// default exists; a null or empty default leaves the field blank.
				if (field.getText().isEmpty() && defaultValue != null && !defaultValue.isEmpty()) {
					field.setText(defaultValue);
				}
			}
		});
	}

	public JTextComponent getField() {
		return field;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
