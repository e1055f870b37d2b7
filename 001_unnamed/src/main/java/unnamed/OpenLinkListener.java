/*
 * Mouse listener for a dialog's link: a click opens the folder containing the dialog's project
 * file with the desktop's default handler, and hovering shows a hand cursor.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Path;

public class OpenLinkListener extends MouseAdapter {
	private final ProjectDialog dialog;

	public OpenLinkListener(ProjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Edition2 project = dialog.getProject();
		// Does nothing when there is no project, no path, or no desktop support.
		if (project == null || project.getPath() == null || !Desktop.isDesktopSupported()) {
			return;
		}
		// The absolute form ensures that a bare file name still has a parent folder.
		Path folder = project.getPath().toAbsolutePath().getParent();
		try {
			Desktop.getDesktop().open(folder.toFile());
		} catch (IOException | IllegalArgumentException ex) {
			Log.logger.error("Cannot open " + folder + ": " + ex.getMessage());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		dialog.setCursor(Cursor.getDefaultCursor());
	}
}
