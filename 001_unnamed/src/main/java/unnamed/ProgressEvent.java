package unnamed;

import java.util.EventObject;

/** The state of a running job, as the properties the job reports. */
public class ProgressEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final PropertyMap data;

	public ProgressEvent(Object source, PropertyMap data) {
		super(source);
		this.data = data;
	}

	public PropertyMap getData() {
		return data;
	}

	/**
	 * The same map as getData, not a copy.
	 */
	public PropertyMap getProperties() {
		return data;
	}
}
