package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The patch size slider of the patch dialog: counts the matches again as it moves. */
class PatchSizeListener implements ChangeListener {
	private final PatchDialog dialog;

	PatchSizeListener(PatchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on every change while the slider moves, not only when it is released.
		dialog.updateStatus();
	}
}
