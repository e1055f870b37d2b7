package unnamed;

import javax.swing.JButton;
import javax.swing.JFrame;

/** The left divider arrow's click: runs the main window's action under the key. */
class ShowPanelListener extends FrameActionListener {

	/**
	 * The owner is not kept; only the frame, key and button go to the base listener.
	 */
	ShowPanelListener(ViewTogglePanel owner, JFrame frame, String key, JButton button) {
		super(frame, key, button);
	}

	ShowPanelListener(SplitPaneToolBar owner, JFrame frame, String key, JButton button) {
		super(frame, key, button);
	}
}
