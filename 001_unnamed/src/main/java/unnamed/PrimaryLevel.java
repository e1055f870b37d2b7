/*
 * Three fixed primary presets that differ only in radius (5, 15, 30); each has value 0 and is
 * enabled. Because findMatch compares all three numbers, a custom preset with radius 15, value 0
 * and enabled maps back to MEDIUM.
 */
package unnamed;

/** The fixed levels of the primary adjustment. */
public enum PrimaryLevel implements PrimaryPreset {
	SMALL(5, 0, true), MEDIUM(15, 0, true), POWERFUL(30, 0, true);

	private final int radius;
	private final int value;
	private final boolean enabled;

	PrimaryLevel(int radius, int value, boolean enabled) {
		this.radius = radius;
		this.value = value;
		this.enabled = enabled;
	}

	@Override
	public int getRadius() {
		return radius;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setRadius(int radius) {
		// Each setter throws with the constant's name, so the numbers of a level stay as declared
		// for every holder of it.
		throw new UnsupportedOperationException(name());
	}

	@Override
	public void setValue(int value) {
		throw new UnsupportedOperationException(name());
	}

	@Override
	public void setEnabled(boolean enabled) {
		throw new UnsupportedOperationException(name());
	}

	@Override
	public String toString() {
		return Messages.get("preset." + name().toLowerCase());
	}
}
