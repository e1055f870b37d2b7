package unnamed;

import java.awt.Component;

import javax.swing.SpinnerNumberModel;

/** Spins the hour of the day (0 to 23); going past either end wraps around. */
public class HourSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	final Component owner;

	public HourSpinnerModel(Component owner, int value) {
		// The start value is clamped into range: 30 gives 23 and -2 gives 0.
		super(Math.max(0, Math.min(23, value)), 0, 23, 1);
		this.owner = owner;
	}

	@Override
	public Object getNextValue() {
		int value = ((Number) getValue()).intValue();
		// Wraps around: next of 23 is 0, and previous of 0 is 23.
		return value >= 23 ? 0 : value + 1;
	}

	@Override
	public Object getPreviousValue() {
		int value = ((Number) getValue()).intValue();
		return value <= 0 ? 23 : value - 1;
	}
}
