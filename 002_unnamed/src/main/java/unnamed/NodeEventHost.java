package unnamed;

import java.util.EventListener;

/** Listens to documents being added, changed, removed, reordered or selected. */
public interface NodeEventHost extends EventListener
{
	/**
	 * Each call receives the event data of one change.
	 */
	void onAdded(EventData when);

	void onUpdated(EventData when);

	void onRemoved(EventData when);

	void onReordered(EventData when);

	void onSelectionChanged(EventData when);
}
