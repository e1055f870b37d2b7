/*
 * Holds a mutable triple of iterations, threshold and strength with no range checks. toString
 * always gives the custom label, even when the numbers equal a fixed level; findMatch is what maps
 * them back to that level.
 */
package unnamed;

/** The secondary adjustment as the user sets it. */
public class SecondaryPresetImpl implements SecondaryPreset {
	private int iterations;
	private int threshold;
	private int strength;

	/**
	 * All three values start at zero.
	 */
	public SecondaryPresetImpl() {
	}

	public SecondaryPresetImpl(int iterations, int threshold, int strength) {
		this.iterations = iterations;
		this.threshold = threshold;
		this.strength = strength;
	}

	/**
	 * Copies the three numbers, so later setters here leave the source preset, fixed or not,
	 * unchanged.
	 */
	public SecondaryPresetImpl(SecondaryPreset other) {
		this(other.getIterations(), other.getThreshold(), other.getStrength());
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
		this.iterations = iterations;
	}

	@Override
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	@Override
	public void setStrength(int strength) {
		this.strength = strength;
	}

	@Override
	public String toString() {
		return Messages.get("preset.custom");
	}
}
