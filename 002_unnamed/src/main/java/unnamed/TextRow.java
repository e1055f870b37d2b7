/*
 * Builds the row's component as a panel that holds a text field made by the field spec from the
 * entity's value for the row's key, followed by a tool-bar button when one was given. The shorter
 * constructor passes no action and no tool bar.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A row of a property panel with a text field showing one field of the entity, and an optional tool bar. */
public class TextRow extends ItemDescriptor {
	private final TextFieldSpec field;
	private final ButtonFactory toolbar;
	private final ActionKind action;

	public TextRow(Messages label, FieldKey key, PropertySource entity, TextFieldSpec field, LayoutBuilder layout) {
		this(label, key, null, entity, layout, field, null);
	}

	public TextRow(Messages label, FieldKey key, ActionKind action, PropertySource entity, LayoutBuilder layout,
			TextFieldSpec field, ButtonFactory toolbar) {
		super(label, key, entity, layout);
		this.field = field;
		this.toolbar = toolbar;
		this.action = action;
	}

	@Override
	public Object getValue() {
		// With no entity the value is null, which the component shows as empty text.
		return getEntity() == null ? null : getEntity().getField((FieldKey) getKey());
	}

	@Override
	public JComponent createComponent() {
		JPanel panel = createRowPanel();
		Object value = getValue();
		// A null value becomes an empty string; any other value is shown through String.valueOf.
		JTextField text = field.createField(value == null ? "" : String.valueOf(value));
		panel.add(text);
		if (toolbar != null) {
			panel.add(toolbar.createButton());
		}
		return panel;
	}
}
