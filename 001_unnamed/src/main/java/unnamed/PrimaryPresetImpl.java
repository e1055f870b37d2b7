/*
 * A mutable primary preset holding the radius, value and switch the user sets. The copy
 * constructor takes the three numbers of any preset, fixed levels included, so the copy can be
 * edited where the level itself would throw. Its label is the custom one, whatever its numbers.
 */
package unnamed;

/** The primary adjustment as the user sets it. */
public class PrimaryPresetImpl implements PrimaryPreset {
	private int radius;
	private int value;
	private boolean enabled;

	public PrimaryPresetImpl() {
	}

	public PrimaryPresetImpl(int radius, int value, boolean enabled) {
		this.radius = radius;
		this.value = value;
		this.enabled = enabled;
	}

	public PrimaryPresetImpl(PrimaryPreset other) {
		this(other.getRadius(), other.getValue(), other.isEnabled());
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
		this.radius = radius;
	}

	@Override
	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return Messages.get("preset.custom");
	}
}
