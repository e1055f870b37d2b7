package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;

/** Finds the tree table node that shows an item. */
public class LookupMap {
	/**
	 * Keys compare by identity, so equal but distinct items keep separate entries.
	 */
	private final Map<Object, LookupReference> references = new IdentityHashMap<>();

	public void put(Object item, LookupReference reference) {
		references.put(item, reference);
	}

	public LookupReference find(Object item) {
		return references.get(item);
	}
}
