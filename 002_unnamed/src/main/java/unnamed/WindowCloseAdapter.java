/*
 * Cancels a transform dialog when its window is about to close.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window cancels the transform dialog. */
class WindowCloseAdapter extends WindowAdapter {
	private final Runnable onClose;

	WindowCloseAdapter(TransformDialog dialog) {
		// The cancel is bound to this one dialog when the adapter is built.
		this.onClose = dialog::cancel;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		onClose.run();
	}
}
