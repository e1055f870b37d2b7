/*
 * Colors table cell text by entry status: red for ERROR and DELETED, dark green for NEW and
 * OUTDATED, and the table's own foreground for anything else.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StateCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Selected cells keep the superclass's selection colors; the last branch restores the
		// default, because one renderer component is reused for every cell.
		if (!isSelected) {
			if (value == EntryStatus.ERROR || value == EntryStatus.DELETED) {
				component.setForeground(Color.RED);
			} else if (value == EntryStatus.NEW || value == EntryStatus.OUTDATED) {
				component.setForeground(new Color(0, 100, 0));
			} else {
				component.setForeground(table.getForeground());
			}
		}
		return component;
	}
}
