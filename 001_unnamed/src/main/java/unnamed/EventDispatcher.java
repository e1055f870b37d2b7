package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Sends the project's item events to its {@link DispatchListener}s; the payload holds the values of the current event. */
public interface EventDispatcher {

	Map<String, Object> getPayload();

	/** Sends the current event to the listeners. */
	void fire();

	/** Runs the task in the dispatcher's turn, before the listeners hear of its result. */
	void dispatch(Runnable task);

	/**
	 * Shows the selection an event tells of in a view: the rows of the event's items, and of {@code alsoSelected}
	 * where given, are selected and the view scrolls to {@code focus} (or the first of them).
	 */
	static void dispatch(ApplicationEvent event, Config2 view, Object focus, Collection<?> alsoSelected) {
		// Copied so the event's own list is not changed. The event's items come first, then
		// alsoSelected, and duplicates are not removed.
		List<Object> items = new ArrayList<>(event.getItems());
		if (alsoSelected != null) {
			items.addAll(alsoSelected);
		}
		view.selectNodes(items, focus);
	}
}
