/*
 * Gives three fixed triples of iterations, threshold and strength, rising from SMALL to POWERFUL.
 * toString reads a localized label keyed by the lowercased constant name; MEDIUM, for example,
 * looks up preset.medium.
 */
package unnamed;

/** The fixed levels of the secondary adjustment. */
public enum SecondaryLevel implements SecondaryPreset {
	SMALL(2, 5, 5), MEDIUM(5, 15, 15), POWERFUL(10, 30, 30);

	private final int iterations;
	private final int threshold;
	private final int strength;

	SecondaryLevel(int iterations, int threshold, int strength) {
		this.iterations = iterations;
		this.threshold = threshold;
		this.strength = strength;
	}

	@Override
	public int getIterations() {
		return iterations;
	}

	@Override
	public int getThreshold() {
		return threshold;
	}

	@Override
	public int getStrength() {
		return strength;
	}

	@Override
	public void setIterations(int iterations) {
		// Levels are constants, so every setter throws with the constant's name. To change the
		// values, copy them into a SecondaryPresetImpl; findMatch can map matching numbers back to
		// a level.
		throw new UnsupportedOperationException(name());
	}

	@Override
	public void setThreshold(int threshold) {
		throw new UnsupportedOperationException(name());
	}

	@Override
	public void setStrength(int strength) {
		throw new UnsupportedOperationException(name());
	}

	@Override
	public String toString() {
		return Messages.get("preset." + name().toLowerCase());
	}
}
