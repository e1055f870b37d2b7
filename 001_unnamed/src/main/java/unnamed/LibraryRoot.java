package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The top of a collection's library: one bag per element type, and a private bag for binary imports. */
public class LibraryRoot {
	private final Map<ElementType, ChildElement> children = new EnumMap<>(ElementType.class);
	private final ChildElement privateChild = new ChildElement();

	public synchronized ChildElement getChild(ElementType type) {
		return children.computeIfAbsent(type, t -> new ChildElement());
	}

	public ChildElement getPrivateChild() {
		return privateChild;
	}
}
