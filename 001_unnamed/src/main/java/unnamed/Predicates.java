/*
 * Null-tolerant checks on collections.
 */
package unnamed;

import java.util.Collection;

public final class Predicates
{
	private Predicates()
	{
	}

	/**
	 * A null collection counts as empty.
	 */
	public static boolean isEmpty(Collection<?> items)
	{
		return items == null || items.isEmpty();
	}
}
