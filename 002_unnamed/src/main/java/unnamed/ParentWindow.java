/*
 * A frame that can hand a path to the desktop's default application and can lay itself out and
 * repaint on request.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;
import javax.swing.JFrame;

public class ParentWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	public void open(Path path) {
		// Without desktop support the call quietly does nothing.
		if (!Desktop.isDesktopSupported()) {
			return;
		}
		try {
			Desktop.getDesktop().open(path.toFile());
		} catch (IOException | IllegalArgumentException e) {
			Log2.logger.error("Cannot open " + path + ": " + e.getMessage());
		}
	}

	public void refresh() {
		revalidate();
		repaint();
	}
}
