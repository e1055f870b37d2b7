package unnamed;

import javax.swing.JButton;
import javax.swing.JFrame;

/** The list button's click: runs the main window's action under the key. */
class ActionButtonListener extends FrameActionListener {

	/**
	 * The owner is not kept; both constructors only pass frame, key and button on.
	 */
	ActionButtonListener(ViewTogglePanel owner, JFrame frame, String key, JButton button) {
		super(frame, key, button);
	}

	ActionButtonListener(SplitPaneToolBar owner, JFrame frame, String key, JButton button) {
		super(frame, key, button);
	}
}
