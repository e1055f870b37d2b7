/*
 * Shows a position as three number fields in one row (x, then y, then z) and converts it to a Vec3
 * and back. The item state sets whether the fields can be edited, whether they are enabled, and
 * whether the panel is visible. The callback runs when a field's value property changes, including
 * changes made through setPosition.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

import org.jogamp.vecmath.Tuple3d;

import geometry.Vec3;

/** Three fields for the x, y and z of a position. */
public class PositionEditor extends JPanel {
	private final JFormattedTextField[] fields = new JFormattedTextField[3];
	private final ItemType2 type;

	public PositionEditor(Messages title, boolean titled, ItemType2 type, ItemState state, Runnable onChange) {
		super(new GridLayout(1, 3, 4, 0));
		this.type = type;
		if (titled && title != null) {
			setBorder(BorderFactory.createTitledBorder(title.toString()));
		}
		for (int i = 0; i < fields.length; i++) {
			JFormattedTextField field = new JFormattedTextField(Double.valueOf(0.0));
			field.setColumns(8);
			// A null state leaves the fields editable and enabled; only DISABLED disables them.
			field.setEditable(state == null || state.isEditable());
			field.setEnabled(state != ItemState.DISABLED);
			if (onChange != null) {
				field.addPropertyChangeListener("value", e -> onChange.run());
			}
			fields[i] = field;
			add(field);
		}
		setVisible(state != ItemState.HIDDEN);
	}

	public ItemType2 getType() {
		return type;
	}

	public Vec3 getPosition() {
		return new Vec3(value(0), value(1), value(2));
	}

	public void setPosition(Tuple3d position) {
		fields[0].setValue(position.x);
		fields[1].setValue(position.y);
		fields[2].setValue(position.z);
	}

	private double value(int i) {
		Object v = fields[i].getValue();
		// A null or non-Number value, such as an empty field, reads as 0.0 rather than failing.
		return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
	}
}
