package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The top of a collection's library: one bag per element type, and a private bag for binary imports. */
public class LibraryRoot {
	private final Map<ElementType, ChildElement> children = new EnumMap<>(ElementType.class);
	private final ChildElement privateChild = new ChildElement();

	/**
	 * Bags are made on first request, one per type; the lock makes two threads asking for the same
	 * type get the same bag.
	 */
	public synchronized ChildElement getChild(ElementType type) {
		return children.computeIfAbsent(type, t -> new ChildElement());
	}

	public ChildElement getPrivateChild() {
		return privateChild;
	}

	private final Element3 rootElement = new Element3("", null);

	/** The element at the top of the library's tree: it holds the elements of the library's bags. */
	public synchronized Element3 getRootElement() {
		// Bags whose element is still null are skipped now and added on a later call; the contains
		// check keeps each element in the tree once.
		for (ChildElement child : children.values()) {
			Element3 element = child.getElement();
			if (element != null && !rootElement.getChildren().contains(element)) {
				rootElement.addChild(element);
			}
		}
		return rootElement;
	}

	/** Redraws the views of the library's elements. */
	public void refresh() {
		AppState.getInstance().repaintViews();
	}
}
