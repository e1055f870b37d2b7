package unnamed;

import java.awt.Component;

import javax.swing.SpinnerNumberModel;

/** Spins the second (0 to 59); going past either end wraps around. */
public class SecondSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	final Component owner;

	public SecondSpinnerModel(Component owner, int value) {
		super(Math.max(0, Math.min(59, value)), 0, 59, 1);
		this.owner = owner;
	}

	@Override
	public Object getNextValue() {
		int value = ((Number) getValue()).intValue();
		return value >= 59 ? 0 : value + 1;
	}

	@Override
	public Object getPreviousValue() {
		int value = ((Number) getValue()).intValue();
		return value <= 0 ? 59 : value - 1;
	}
}
