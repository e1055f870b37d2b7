package unnamed;

/** Progress of a line check: the properties of the check that sent it and the data it carries. */
public class LineCheckEvent {
	private final PropertyMap source;
	private final PropertyMap data;

	/**
	 * Both maps are kept as given, not copied, so later changes by the sender show through.
	 */
	public LineCheckEvent(PropertyMap source, PropertyMap data) {
		this.source = source;
		this.data = data;
	}

	public PropertyMap getSource() {
		return source;
	}

	public PropertyMap getData() {
		return data;
	}
}
