/*
 * Renders table cells as text before the default renderer styles them: an enum by its constant
 * name rather than toString, null as empty, anything else by toString.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FileTypeRenderer extends DefaultTableCellRenderer {
	private final Object owner;

	public FileTypeRenderer(Object owner) {
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
		String text = value instanceof Enum ? ((Enum<?>) value).name() : value == null ? "" : value.toString();
		return super.getTableCellRendererComponent(table, text, selected, hasFocus, row, column);
	}
}
