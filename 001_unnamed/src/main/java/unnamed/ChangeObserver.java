package unnamed;

/** Marks the views that follow the changes of the model they show. */
public interface ChangeObserver {
	/**
	 * Every method does nothing by default, so a view overrides only the events it follows.
	 */
	default void refresh() {
	}

	/** The model the view shows was changed as the configuration tells. */
	default void onModified(TaskConfig config) {
	}

	/** A task changed a node (deleted it, moved it, ...). */
	default void onEvent(TaskConfig event) {
	}

	/** A change of the model's documents, in its stages. */
	default void onModification(ModificationEvent event) {
	}
}
