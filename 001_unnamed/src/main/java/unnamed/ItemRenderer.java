/*
 * Turns media items into display text before the default list cell renderer draws them: user items
 * by name, other media items by file name, and anything else unchanged.
 */
package unnamed;

import java.awt.Component;
import java.nio.file.Path;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a media item in a list or combo box by its file name. */
public class ItemRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Object shown = value;
		// The user item check comes first, so it wins for a value that is both kinds.
		if (value instanceof UserMediaItem user) {
			shown = user.getName();
		} else if (value instanceof MediaItem item) {
			Path path = item.getPath();
			// A null path, or one with no file name part such as a root, shows as empty text.
			shown = path == null || path.getFileName() == null ? "" : path.getFileName().toString();
		}
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
