package unnamed;

/** The spread (iterations), width (threshold) and thickness (strength) of the secondary colour adjustment. */
public interface SecondaryPreset {

	int getIterations();

	int getThreshold();

	int getStrength();

	void setIterations(int iterations);

	void setThreshold(int threshold);

	void setStrength(int strength);

	/** The level with the same numbers, else this preset itself. */
	default SecondaryPreset findMatch() {
		// Levels are tried in declaration order, and all three numbers must be equal.
		for (SecondaryLevel level : SecondaryLevel.values()) {
			if (level.getIterations() == getIterations() && level.getThreshold() == getThreshold() && level.getStrength() == getStrength()) {
				return level;
			}
		}
		// With no equal level, this same object is returned, not a copy.
		return this;
	}
}
