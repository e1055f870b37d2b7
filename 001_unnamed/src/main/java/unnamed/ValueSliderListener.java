package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the item as one of its option sliders is dragged: the first three options shift it along x, y and z,
 * the fourth turns it (in degrees), each by the distance of the slider from its middle.
 */
class ValueSliderListener implements ChangeListener {
	final TransformEditorFrame owner;
	private final int middle;
	private final OptionData option;

	ValueSliderListener(TransformEditorFrame owner, int middle, OptionData option) {
		this.owner = owner;
		this.middle = middle;
		this.option = option;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		int value = ((JSlider) event.getSource()).getValue();
		// Example: middle 50 and value 65 give offset 15, which the fourth option turns into 15
		// degrees, about 0.262 radians.
		double offset = value - middle;
		ExtraData options = owner.node.getExtraData();
		// Options are matched by identity. The fifth and sixth only record the slider value.
		if (option == options.first) {
			owner.valueA = value;
			owner.translation.x = offset;
		} else if (option == options.second) {
			owner.valueB = value;
			owner.translation.y = offset;
		} else if (option == options.third) {
			owner.valueC = value;
			owner.translation.z = offset;
		} else if (option == options.fourth) {
			owner.valueD = value;
			owner.angle = Math.toRadians(offset);
		} else if (option == options.fifth) {
			owner.valueE = value;
		} else if (option == options.sixth) {
			owner.valueF = value;
		}
		// Reapplied on every change, including each step of a drag.
		owner.applyTransform(true, false);
	}
}
