package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextField;

/** How the text field of a row is made: its kind, tool tip, width and whether it can be edited. */
public class TextFieldSpec {
	/** What the tool bar buttons of a text row do: show their new state. */
	public static final ActionListener DEFAULT_ACTION = event -> ((Component) event.getSource()).repaint();

	private final Messages text;
	private final Messages tooltip;
	private final ItemState state;
	private final Class<? extends JTextField> type;
	private final int columns;
	private final boolean fill;

	public TextFieldSpec(Messages text, Messages tooltip, ItemState state, Class<? extends JTextField> type) {
		// No column count and no fill.
		this(text, tooltip, state, type, 0, Boolean.FALSE);
	}

	public TextFieldSpec(Messages text, Messages tooltip, ItemState state, Class<? extends JTextField> type, int columns,
			Boolean fill) {
		this.text = text;
		this.tooltip = tooltip;
		this.state = state;
		this.type = type;
		this.columns = columns;
		// A null fill counts as false.
		this.fill = Boolean.TRUE.equals(fill);
	}

	/** A field of the spec's kind showing the value; editable only when the state allows it. */
	public JTextField createField(String value) {
		JTextField field;
		try {
			// Needs an accessible no-argument constructor. Any failure falls back to a plain
			// JTextField, so the kind is silently lost.
			field = type.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException
				| NoSuchMethodException e) {
			field = new JTextField();
		}
		field.setText(value);
		// Zero or less keeps the field's default width.
		if (columns > 0) {
			field.setColumns(columns);
		}
		// A null or empty tooltip leaves the field without a tip.
		String tip = tooltip == null ? "" : tooltip.toString();
		if (!tip.isEmpty()) {
			field.setToolTipText(tip);
		}
		// Only ENABLED makes the field editable. A null state gives a read-only but visible field.
		field.setEditable(state == ItemState.ENABLED);
		field.setVisible(state == null || state.isVisible());
		return field;
	}
}
