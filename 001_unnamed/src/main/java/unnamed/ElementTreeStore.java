package unnamed;

import java.util.ArrayList;

/** Makes and copies the elements below a root element of the scene tree. */
public class ElementTreeStore implements ElementStore {
	private final Element3 root;

	public ElementTreeStore(Element3 root) {
		this.root = root;
	}

	/** A new element of that name, with the properties of the template element when there is one, below the element of the id (the root for none). */
	@Override
	public Element3 create(String name, int kind, long parentId, Object template) {
		// Id 0 means the root; an id found nowhere below the root also falls back to the root.
		Element3 owner = parentId == 0 ? root : find(root, parentId);
		if (owner == null) {
			owner = root;
		}
		// Only a ChildElement template supplies properties; any other template gives none but is
		// still passed on.
		PropertyMap properties = template instanceof ChildElement element ? element.getProperties() : null;
		return Element3.create(owner.getChildElement(), properties, AppState.getInstance(), name, template, null, owner,
				false, false);
	}

	/** Copies the elements below the source, with their properties and colours, below the target. */
	@Override
	public void copy(Element3 source, Element3 target, boolean deep) {
		if (source == null || target == null) {
			return;
		}
		// Iterates over a copy of the children, so children made during the copy, as when source
		// and target are the same, are not copied again.
		for (Element3 child : new ArrayList<>(source.getChildren())) {
			ChildElement element = child.getChildElement();
			Element3 copy = Element3.create(target.getChildElement(), element != null ? element.getProperties() : null,
					AppState.getInstance(), child.getName(), element, element != null ? element.getColor() : null, target,
					false, false);
			// Without deep only the direct children are copied.
			if (deep) {
				copy(child, copy, true);
			}
		}
	}

	/**
	 * Depth-first; the first match wins, and elements without a ChildElement never match.
	 */
	private static Element3 find(Element3 element, long id) {
		if (element.getChildElement() != null && element.getChildElement().getId() == id) {
			return element;
		}
		for (Element3 child : element.getChildren()) {
			Element3 found = find(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
