package unnamed;

/** How a canvas draws at its zoom: the factor that sizes on the screen are multiplied by. */
public class ScalableGraphics2 {
	/**
	 * Fixed at construction; a different zoom needs a new instance.
	 */
	private final float zoomFactor;

	public ScalableGraphics2(float zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	public float getZoomFactor() {
		return zoomFactor;
	}
}
