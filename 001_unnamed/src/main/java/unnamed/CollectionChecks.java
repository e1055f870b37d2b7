/*
 * Null-tolerant emptiness test: a null collection counts as empty.
 */
package unnamed;

import java.util.Collection;

public final class CollectionChecks {

	private CollectionChecks() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
