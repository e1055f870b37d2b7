package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The extra nodes a camera draws for one layer, such as the marker of a selected item. */
public class ItemProcessor {
	private final Object layer;
	private final List<RenderNode> nodes = new ArrayList<>();

	public ItemProcessor(Object layer) {
		this.layer = layer;
	}

	public Object getLayer() {
		return layer;
	}

	/**
	 * Visibility is set on the node before it is stored.
	 */
	public synchronized void addNode(RenderNode node, boolean visible) {
		node.setVisible(visible);
		nodes.add(node);
	}

	/** Adds the render nodes among the items; with replace, the nodes added before are dropped first. */
	public synchronized void processItems(java.util.Set<?> items, boolean visible, boolean replace) {
		if (replace) {
			nodes.clear();
		}
		// Items that are not RenderNodes are skipped; without replace, the same node can be added
		// twice.
		for (Object item : items) {
			if (item instanceof RenderNode) {
				addNode((RenderNode) item, visible);
			}
		}
	}

	/** Drops the nodes added so far; the layer is drawn plain again. */
	public synchronized void refresh() {
		nodes.clear();
	}

	public synchronized List<RenderNode> getNodes() {
		// This returns a copy, so callers can iterate while other threads add nodes.
		return new ArrayList<>(nodes);
	}
}
