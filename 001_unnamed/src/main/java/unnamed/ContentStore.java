package unnamed;

import java.util.List;

/** What an element holds: it takes in layers and child elements, and the bounds grow by what it takes. */
public class ContentStore {

	private final ChildElement owner;

	public ContentStore(ChildElement owner) {
		this.owner = owner;
	}

	/** Moves the elements and the layers not inside them into the owner; true when anything moved. */
	public boolean apply(List<CloudLayer> layers, List<ChildElement> elements, BoundingBox bounds, boolean notify) {
		boolean changed = false;
		for (ChildElement element : elements) {
			// Skips the owner itself and elements it already holds, so repeating the call moves
			// nothing and returns false.
			if (element != owner && element.getParent() != owner) {
				element.assignTo(owner);
				bounds.include(element.getBounds());
				changed = true;
			}
		}
		for (CloudLayer layer : layers) {
			// Layers whose parent is one of the given elements stay with that element and follow
			// it into the owner.
			if (layer.getParent() != owner && !elements.contains(layer.getParent())) {
				layer.assignTo(owner);
				owner.add(layer);
				bounds.include(layer.getBounds());
				changed = true;
			}
		}
		// The owner is marked modified at most once per call, and only when asked to be.
		if (changed && notify) {
			owner.setModified(new java.util.Date(), true);
		}
		return changed;
	}
}
