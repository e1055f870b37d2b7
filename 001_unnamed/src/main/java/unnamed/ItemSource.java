package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The items of a document as the item trees show them: one node for each item. */
public class ItemSource {
	private final Map<Object, ItemNode> nodes = new LinkedHashMap<>();
	private final List<Object> items = new ArrayList<>();
	private final List<Object> listeners = new ArrayList<>();
	private Object listener;
	private boolean enabled;

	public void add(ItemNode node) {
		Object value = node.getEntry().getValue();
		// Items keep the order they were first added in; adding the same value again replaces its
		// node but not its place, so the list holds no duplicates.
		if (!nodes.containsKey(value)) {
			items.add(value);
		}
		nodes.put(value, node);
	}

	public void remove(Object item) {
		nodes.remove(item);
		items.remove(item);
	}

	public List<Object> getItems() {
		// This is the live list, not a copy.
		return items;
	}

	public ItemNode findNode(Config3 item) {
		// Nodes are keyed by their entry's value, so the item must equal that value.
		return nodes.get(item);
	}

	/** The tree of the nodes: a bundle holding each node's own bundle. */
	public ExportBundle getBundle() {
		ExportBundle bundle = new ExportBundle();
		// The bundles follow the order the nodes were first added in.
		for (ItemNode node : nodes.values()) {
			bundle.add(node.render(false));
		}
		return bundle;
	}

	public ExportBundle getModel() {
		return getBundle();
	}

	public void addListener(Object listener) {
		// Null and repeated listeners are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public List<Object> getListeners() {
		return listeners;
	}

	/** The one listener told of the source's changes; null for none. */
	public void setListener(Object listener) {
		this.listener = listener;
	}

	public Object getListener() {
		return listener;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
