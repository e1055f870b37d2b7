/*
 * Table cell editor for lengths in metres. It edits through a ConfiguredField that GuiBuilder
 * builds, not the plain text field given to the superclass. getTableCellEditorComponent loads the
 * cell's Double into the field as a metre BoundedValue, and stopCellEditing reads it back. Only a
 * non-null, non-NaN value is accepted, stored and reported to the field's owner; an invalid one
 * gets a red border, and editing stays open.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class QuantityCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -226489301021264032L;
	protected ConfiguredField model;

	public QuantityCellEditor() {
		super(new JTextField());
		model = GuiBuilder.createField(FormHost.LENGTH, LengthUnit.METRE, 0.0, FIELD_KEY, Messages.EMPTY);
		// Points the superclass at the configured field's view component, which the table then
		// shows in place of the plain text field.
		editorComponent = (JComponent) getComponent();
	}

	@Override
	public Object getCellEditorValue() {
		return model.getValue();
	}

	@Override
	public boolean stopCellEditing() {
		BoundedValue length = (BoundedValue) getCellEditorValue();
		if (length != null && !Double.isNaN(length.doubleValue())) {
			model.accept(length);
			model.store(length);
			model.getOwner().fireChange(null, length, true);
			return super.stopCellEditing();
		}
		model.getView().setBorder(new LineBorder(Color.red));
		return false;
	}

	@Override
	public Component getComponent() {
		return ((ChangeableComponent) model.getView()).getComponent();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Component editor = null;
		editor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// The cell value must be a Double; anything else fails the cast.
		BoundedValue length = new BoundedValue<>(LengthUnit.METRE, ((Double) value).doubleValue());
		model.accept(length);
		int[] saved = PointColumns.getColumns();
		((JComponent) editor).setBorder(new LineBorder(Color.BLACK));
		if (Marker.getCurrent() != null)
			PointColumns.setColumns(new int[2]);
		return editor;
	}

	private static final String FIELD_KEY;
	// Decodes the field key.
	static {
		char[] sx = "".toCharArray();
		int r = 0;
		do {
			int mask;
			switch (r % 7) {
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 12;
				break;
			case 2:
				mask = 38;
				break;
			case 3:
				mask = 95;
				break;
			case 4:
				mask = 39;
				break;
			case 5:
				mask = 115;
				break;
			default:
				mask = 11;
				break;
			}
			sx[r] = (char) (sx[r] ^ (87 ^ mask));
			r++;
		} while (r < sx.length);
		FIELD_KEY = new String(sx).intern();
	}

}
