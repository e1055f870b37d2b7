/*
 * A file chooser asks for a target. The file then gets the controller's item count as an int,
 * followed by each name in modified UTF-8, a layout that any reader must match. Cancelling writes
 * nothing. An I/O failure is logged, not thrown, and may leave a partial file behind.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Saves the names of the session's items to a file the window can load again. */
class SaveAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final MainWindow2 owner;
	private final MainWindow2 window;

	SaveAction(MainWindow2 owner, String name, MainWindow2 window) {
		super(name);
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(MainWindow2.FIRST_FILE_FILTER);
		if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		List<ContentItem> items = window.getController().getItems();
		// try-with-resources closes the stream even when a write fails partway.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(chooser.getSelectedFile()))) {
			out.writeInt(items.size());
			for (ContentItem item : items) {
				out.writeUTF(item.getName());
			}
		} catch (IOException ex) {
			Log.logger.error(Log.describe(ex));
		}
	}
}
