package unnamed;

import java.util.EventListener;

/** Told when a view is to show its content afresh. */
public interface RefreshListener extends EventListener {
	/**
	 * The event's source is what reloaded the items.
	 */
	void onRefresh(RefreshEvent evt);
}
