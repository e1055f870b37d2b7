/*
 * Routes the window's close request to the frame's closeDialog, so closing the window takes the
 * frame's own close path.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ExportFrameWindowListener extends WindowAdapter {
	private final TableExportFrame frame;

	public ExportFrameWindowListener(TableExportFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		frame.closeDialog();
	}
}
