package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Shows the new value in the panel's label when its slider moves. */
class MeasureChangeListener implements ChangeListener {
	private final MeasureInputPanel panel;

	MeasureChangeListener(MeasureInputPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Called on every change, including while the slider is being dragged.
		panel.updateLabel();
	}
}
