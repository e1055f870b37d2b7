/*
 * Table cell renderer showing a Date in the locale's short date and time form, null as empty text,
 * anything else via toString.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Date;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setValue(Object value) {
		setText(value instanceof Date date ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date) : value == null ? "" : value.toString());
	}
}
