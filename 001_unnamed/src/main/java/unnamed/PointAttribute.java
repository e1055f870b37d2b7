package unnamed;

/** A point layout as stored with a cloud. */
public class PointAttribute {

	private final PointLayout layout;

	public PointAttribute(PointLayout layout) {
		this.layout = layout;
	}

	/**
	 * Returns the same layout instance the attribute was built with.
	 */
	public PointLayout toLayout() {
		return layout;
	}
}
