package unnamed;

/** A window that follows running jobs; a job's row reads the job's properties from it, where it keeps them. */
public interface ProgressListener {

	/**
	 * Null for windows that keep no properties.
	 */
	default PropertyMap getPropertyMap() {
		return null;
	}

	/** Called with the state of a running job. */
	default void handleUpdate(ProgressEvent event) {
	}

	/** Called with the state of a running job. */
	default void onProgressEvent(ProgressEvent event) {
	}
}
