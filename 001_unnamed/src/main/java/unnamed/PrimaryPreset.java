package unnamed;

/** The size, value (percent) and switch of the primary colour adjustment. */
public interface PrimaryPreset {

	int getRadius();

	int getValue();

	boolean isEnabled();

	void setRadius(int radius);

	void setValue(int value);

	void setEnabled(boolean enabled);

	/** The level with the same numbers, else this preset itself. */
	default PrimaryPreset findMatch() {
		// All three numbers must match; a preset that equals a level is answered with that level.
		for (PrimaryLevel level : PrimaryLevel.values()) {
			if (level.getRadius() == getRadius() && level.getValue() == getValue() && level.isEnabled() == isEnabled()) {
				return level;
			}
		}
		return this;
	}
}
