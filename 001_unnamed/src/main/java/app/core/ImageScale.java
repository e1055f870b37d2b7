/*
 * Scale factors for images; DEFAULT and NORMAL both leave the size unchanged, HALF halves it.
 */
package app.core;

public enum ImageScale {
	DEFAULT(1.0),
	NORMAL(1.0),
	HALF(0.5);

	private final double factor;

	ImageScale(double factor) {
		this.factor = factor;
	}

	public double getFactor() {
		return factor;
	}
}
