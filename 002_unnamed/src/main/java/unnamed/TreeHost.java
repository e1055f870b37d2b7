package unnamed;

import java.util.EventListener;

/** Hears the nodes of a tree be added, changed, removed, reordered or selected. */
public interface TreeHost extends EventListener {
	void onNodeAdded(NodeEvent event);

	void onNodeUpdated(NodeEvent event);

	void onNodeRemoved(NodeEvent event);

	void onNodeReordered(NodeEvent event);

	/**
	 * Selection is reported on its own, apart from the changes to the nodes.
	 */
	void onNodeSelected(NodeEvent event);
}
