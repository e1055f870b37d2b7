/*
 * Table cell renderer that shows a Path or File by its last name element, with the full path as
 * the tooltip; other values render as usual.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import javax.swing.table.DefaultTableCellRenderer;

public class FileNameCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	protected void setValue(Object value) {
		if (value instanceof Path path) {
			// A root such as "/" has no file name, so its whole text is shown.
			setText(path.getFileName() == null ? path.toString() : path.getFileName().toString());
			setToolTipText(path.toString());
		} else if (value instanceof File file) {
			setText(file.getName());
			setToolTipText(file.getPath());
		} else {
			super.setValue(value);
			setToolTipText(null);
		}
	}
}
