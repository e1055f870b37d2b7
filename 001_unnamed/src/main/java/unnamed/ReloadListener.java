package unnamed;

import javax.swing.JButton;
import javax.swing.JFrame;

/** The status button's click: runs the main window's action under the key. */
class ReloadListener extends FrameActionListener {

	/**
	 * Frame, key and button go to FrameActionListener, which runs the action; this class adds no
	 * behaviour.
	 */
	ReloadListener(ObjectStatusPanel owner, JFrame frame, String key, JButton button) {
		super(frame, key, button);
	}
}
