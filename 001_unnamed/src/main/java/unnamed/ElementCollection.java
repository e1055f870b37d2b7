/*
 * Indexes an element's direct children by descriptor kind, keeping one element per kind and
 * skipping children of kind NULL. A null parent gives an empty collection.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

public class ElementCollection {
	private final Map<Charset2, ChildElement> elements = new EnumMap<>(Charset2.class);

	/** The special folders among the element's children. */
	public static ElementCollection of(ChildElement parent) {
		ElementCollection collection = new ElementCollection();
		if (parent != null) {
			for (ChildElement child : parent.getItems()) {
				Charset2 kind = child.getDescriptor();
				if (kind != Charset2.NULL) {
					// A later child of the same kind replaces an earlier one.
					collection.put(kind, child);
				}
			}
		}
		return collection;
	}

	public void put(Charset2 kind, ChildElement element) {
		elements.put(kind, element);
	}

	public ChildElement get(Charset2 kind) {
		return elements.get(kind);
	}
}
