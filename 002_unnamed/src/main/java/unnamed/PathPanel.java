package unnamed;

import javax.swing.JPanel;

/** The panel of a camera dialog with the camera's position and type; shown while its check box is on. */
class PathPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final CameraEditDialog dialog;

	PathPanel(CameraEditDialog dialog) {
		this.dialog = dialog;
	}
}
