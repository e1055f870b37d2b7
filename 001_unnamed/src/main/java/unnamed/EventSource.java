package unnamed;

/** A view that follows the application's events and the changes of the data it shows. */
public interface EventSource {
	void handleEvent(ApplicationEvent event);

	/**
	 * The defaults do nothing, so a view overrides only the changes it follows.
	 */
	default void onDataAdded(ChangeObserver changeEvent) {
	}

	default void onDataChanged(ChangeObserver changeEvent) {
	}

	default void onDataRemoved(ChangeObserver changeEvent) {
	}

	default void onDataReset(ChangeObserver changeEvent) {
	}

	default void onDataUpdated(ChangeObserver changeEvent) {
	}
}
