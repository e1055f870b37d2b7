package unnamed;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The kinds of reference a shape can be ranked by, one instance per name. */
public final class ReferenceTypes
{
	private static final Map<String, ReferenceTypes> TYPES = new ConcurrentHashMap<>();

	private final String name;

	private ReferenceTypes(String name)
	{
		this.name = name;
	}

	/** The reference type of the name (case does not count), made the first time it is asked for. */
	public static ReferenceTypes lookup(String name)
	{
		// Case is folded and null taken as the empty name, so "ABC" and "abc" share one instance,
		// named in lower case.
		String key = name == null ? "" : name.toLowerCase(Locale.ROOT);
		// computeIfAbsent gives concurrent first lookups the same instance; entries are never
		// removed.
		return TYPES.computeIfAbsent(key, ReferenceTypes::new);
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
