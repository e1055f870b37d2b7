package unnamed;

import javax.swing.JPanel;

/** The panel of a camera dialog that holds its position fields and camera type. */
class PathPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-visible and set once by the constructor.
	 */
	final CameraEditDialog owner;

	PathPanel(CameraEditDialog owner) {
		this.owner = owner;
	}
}
