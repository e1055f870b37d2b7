package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ComponentResizeHandler extends ComponentAdapter {
	private final RecordingDialog dialog;

	public ComponentResizeHandler(RecordingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		dialog.resetRecorder();
	}
}
