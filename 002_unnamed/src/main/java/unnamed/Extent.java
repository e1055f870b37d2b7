package unnamed;

/** How far something reaches. */
public class Extent {
	/**
	 * Public and mutable; every holder of the object sees changes to span.
	 */
	public double span;

	public Extent(double span) {
		this.span = span;
	}
}
