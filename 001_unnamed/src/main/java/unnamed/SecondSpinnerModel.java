package unnamed;

import java.awt.Component;

/** Spins the second (0 to 59) as the minute spins; going past either end wraps around. */
public class SecondSpinnerModel extends MinuteSpinnerModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds nothing to MinuteSpinnerModel and behaves exactly like it.
	 */
	public SecondSpinnerModel(Component owner, int value) {
		super(owner, value);
	}
}
