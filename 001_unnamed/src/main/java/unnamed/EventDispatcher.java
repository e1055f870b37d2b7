package unnamed;

import java.util.Map;

/** Sends the project's item events to its {@link DispatchListener}s; the payload holds the values of the current event. */
public interface EventDispatcher {

	Map<String, Object> getPayload();

	/** Sends the current event to the listeners. */
	void fire();

	/** Runs the task in the dispatcher's turn, before the listeners hear of its result. */
	void dispatch(Runnable task);
}
