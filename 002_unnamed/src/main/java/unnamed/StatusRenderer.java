/*
 * Renders a status cell as usual, then appends the layer's progress while it is strictly between 0
 * and 100.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusRenderer extends DefaultTableCellRenderer {
	private final LayerTableManager manager;

	public StatusRenderer(LayerTableManager manager) {
		this.manager = manager;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
		// Converts the view row to a model row, so sorting or filtering does not show another
		// layer's progress.
		Layer layer = manager.layerAt(table.convertRowIndexToModel(row));
		if (layer != null && layer.getProgress() > 0 && layer.getProgress() < 100) {
			// The text becomes the value, a space and the progress followed by %. At 0 or 100 it
			// stays unchanged.
			setText(value + " " + layer.getProgress() + "%");
		}
		return c;
	}
}
