package unnamed;

/** The step of a scale at a zoom: the power of ten at or below the size of a pixel. */
public final class Scaling {
	private final double step;

	private Scaling(double step) {
		this.step = step;
	}

	public static Scaling forZoom(double zoom) {
		// A zoom of 0 or less is treated as a pixel of size 1. Zoom 4 gives a pixel of 0.25, so
		// the step is 0.1.
		double pixel = zoom > 0 ? 1.0 / zoom : 1.0;
		return new Scaling(Math.pow(10, Math.floor(Math.log10(pixel))));
	}
}
