package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders the match column of a tree table: a match as a check mark, other values as their text. */
public class ColumnRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final String MATCH = "\u2713";

	private final JTable table;

	public ColumnRenderer(JTable table) {
		this.table = table;
	}

	public JTable getTable() {
		return table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable source, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Object shown = value;
		if (value instanceof Boolean match) {
			shown = match ? MATCH : "";
			setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			setHorizontalAlignment(SwingConstants.LEADING);
		}
		return super.getTableCellRendererComponent(source != null ? source : table, shown, isSelected, hasFocus, row,
				column);
	}
}
