package unnamed;

import javax.swing.JButton;
import javax.swing.JFrame;

/** The right divider arrow's click: runs the main window's action under the key. */
class HidePanelListener extends FrameActionListener {

	/**
	 * Both constructors pass on the same three values; the owner's type only chooses which one is
	 * called.
	 */
	HidePanelListener(ViewTogglePanel owner, JFrame frame, String key, JButton button) {
		super(frame, key, button);
	}

	HidePanelListener(SplitPaneToolBar owner, JFrame frame, String key, JButton button) {
		super(frame, key, button);
	}
}
