package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Small helpers for building and wiring Swing components. */
public final class ComponentUtil {

	private static final Color LINK = new Color(0x1a, 0x5f, 0xb4);

	private ComponentUtil() {
	}

	/** Tells the listener of every change of the field's text; the event's source is the field. */
	public static void addChangeListener(JTextComponent field, ChangeListener listener) {
		// Only the document present now is heard; a document set later by setDocument is not.
		// setText replaces text by a remove and then an insert, so one call can give two events.
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}
		});
	}

	/**
	 * Same as addChangeListener.
	 */
	public static void bindChangeListener(JTextComponent field, ChangeListener listener) {
		addChangeListener(field, listener);
	}

	/**
	 * Same as addChangeListener.
	 */
	public static void onChange(JTextComponent field, ChangeListener listener) {
		addChangeListener(field, listener);
	}

	/** A titled line border in the colour, the title at the given position, in the font. */
	public static TitledBorder createTitledBorder(String title, Color color, int position, Font font) {
		// The title sits at the leading edge; position sets its vertical place. Title and line
		// share the colour.
		return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title, TitledBorder.LEADING,
				position, font, color);
	}

	public static TitledBorder titledBorder(String title, Color color, int position, Font font) {
		return createTitledBorder(title, color, position, font);
	}

	public static Color getLinkColor() {
		return LINK;
	}

	public static JLabel createColoredLabel(Color color, String text) {
		JLabel label = new JLabel(text);
		label.setForeground(color);
		return label;
	}

	public static void installPopupMenu(JComponent component, JPopupMenu menu) {
		component.setComponentPopupMenu(menu);
	}

	/** Enables or disables the component and everything in it. */
	public static void setEnabled(Component component, boolean enabled) {
		component.setEnabled(enabled);
		// Children are enabled or disabled along with the parent, so enabling a parent also
		// enables children that were disabled on their own.
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}

	/**
	 * Same as setEnabled.
	 */
	public static void setEnabledRecursive(Component component, boolean enabled) {
		setEnabled(component, enabled);
	}

	public static void setTreeEnabled(Component component, boolean enabled) {
		setEnabled(component, enabled);
	}

	public static void setAllEnabled(Component component, boolean enabled) {
		setEnabled(component, enabled);
	}

	/** Makes the label a link that opens the path on the desktop. */
	public static void addOpenPathHandler(Component owner, JLabel label, Path path) {
		label.setForeground(LINK);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// A null path shows as the text "null" rather than throwing.
		label.setToolTipText(String.valueOf(path));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				FileDeleter.open(path);
			}
		});
	}

	/** Shows the full location as the label's tooltip. */
	public static void bindTooltip(Component owner, JLabel label, Object location) {
		// A File shows its absolute path; anything else, null included, shows its string form.
		label.setToolTipText(location instanceof File ? ((File) location).getAbsolutePath() : String.valueOf(location));
	}

	/**
	 * An input of a length or an angle in the unit: a slider with a field that shows and takes the value, and a label
	 * with the name and the unit's symbol. The listener, when given, hears each move of the slider.
	 */
	public static <U extends Enum<U> & Limits> Gauge create(ItemType2 type, U unit, float value, String name,
			ChangeListener listener) {
		// Angles span -360..360. Other values span at least -100..100, or twice |value| rounded
		// up: 130.2 gives -261..261.
		int range = type == ItemType2.ANGLE ? 360 : Math.max(100, (int) Math.ceil(Math.abs(value) * 2));
		// JSlider rejects a start outside its range. For non-angles the range is at least twice
		// |value|, so the rounded start always fits; angles must lie within ±360.
		JSlider slider = new JSlider(-range, range, Math.round(value));
		ChangeSlider panel = new ChangeSlider(slider);
		JLabel label = new JLabel(name + " [" + unit.symbol() + "]");
		panel.add(label, BorderLayout.WEST);
		Gauge gauge = new Gauge(new Measure<>(unit, value), panel, label);
		JTextField field = new JTextField(gauge.getValue().getNumber().getText(), 6);
		panel.add(field, BorderLayout.EAST);
		// The slider gives only whole numbers, so dragging drops any fraction the field held.
		slider.addChangeListener(e -> {
			gauge.setValue(new Measure<>(unit, slider.getValue()));
			field.setText(gauge.getValue().getNumber().getText());
		});
		// The action fires on Enter, so typed text applies only then, not on each keystroke.
		field.addActionListener(e -> {
			try {
				// A comma counts as the decimal point: "2,5" becomes 2.5.
				double typed = Double.parseDouble(field.getText().trim().replace(',', '.'));
				// A new slider value fires the slider listener, which stores the rounded value.
				// The typed value is stored after it, so its fraction is kept.
				slider.setValue((int) Math.round(typed));
				gauge.setValue(new Measure<>(unit, typed));
				field.setText(gauge.getValue().getNumber().getText());
			} catch (NumberFormatException ex) {
				field.setText(gauge.getValue().getNumber().getText());
			}
		});
		if (listener != null) {
			panel.addChangeListener(listener);
		}
		return gauge;
	}

	public static LayoutBuilder defaultLayout() {
		return new LayoutBuilder("insets 0", "[grow,fill]", "[]");
	}

	public static LayoutBuilder colorGroupLayout() {
		return new LayoutBuilder("insets 0", "[][grow,fill]", "[]");
	}

	public static LayoutBuilder visibilityGroupLayout() {
		return new LayoutBuilder("insets 0", "[][grow,fill][]", "[]");
	}
}
