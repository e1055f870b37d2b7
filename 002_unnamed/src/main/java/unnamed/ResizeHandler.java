package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Resets the recorder once its dialog is hidden. */
public class ResizeHandler extends ComponentAdapter {
	private final RecorderDialog dialog;

	public ResizeHandler(RecorderDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only hiding the dialog resets the recorder; resizing or moving it does nothing.
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
		dialog.reset();
	}
}
