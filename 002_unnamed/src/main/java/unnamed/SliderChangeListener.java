/*
 * Turns a slider move into one of six view values of the viewer, chosen by matching the settings
 * label against fixed entries of ViewerFrame.strings, then reapplies the view.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Moves the value a slider of the viewer stands for and shows the view again. */
class SliderChangeListener implements ChangeListener {
	private final ViewerFrame frame;
	/**
	 * Kept only to be handed back by getStartValue; stateChanged never reads it.
	 */
	private final int startValue;
	private final CheckSettings settings;

	SliderChangeListener(ViewerFrame frame, int startValue, CheckSettings settings) {
		this.frame = frame;
		this.startValue = startValue;
		this.settings = settings;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int value = ((JSlider) e.getSource()).getValue();
		// The label must not be null, or the first comparison throws.
		String label = settings.label;
		String[] names = ViewerFrame.strings;
		// The label is tested against indices 12, 8, 15, 31, 19 and 4 in turn. A label matching
		// none changes no value, but the view is still reapplied.
		if (label.equals(names[12])) {
			frame.angleX = value;
		} else if (label.equals(names[8])) {
			frame.angleY = value;
		} else if (label.equals(names[15])) {
			frame.angleZ = value;
		} else if (label.equals(names[31])) {
			frame.tilt = value;
		} else if (label.equals(names[19])) {
			frame.spin = value;
		} else if (label.equals(names[4])) {
			frame.roll = value;
		}
		// Called on every change event, so the view updates while the thumb is dragged.
		frame.applyView(true, true);
	}

	int getStartValue() {
		return startValue;
	}
}
