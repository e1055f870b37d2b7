/*
 * Holds two arbitrary values tagged with a DebugFlags and a FlagSet. The match methods compare the
 * FlagSet by reference and test the values by runtime type. The typed getters cast through
 * Checks.cast.
 */
package unnamed;

import annotations.NonNull;

public class ValuePair
{

	public final Object first;
	public final Object second;
	private final DebugFlags key;
	private final FlagSet owner;

	public ValuePair(DebugFlags key, FlagSet owner, Object first, Object second)
	{
		this.key = key;
		this.owner = owner;
		this.first = first;
		this.second = second;
	}

	/**
	 * Both values are null here, so every type match fails.
	 */
	public ValuePair(DebugFlags key, FlagSet owner)
	{
		this(key, owner, null, null);
	}

	public boolean accepts(int flag)
	{
		return this.owner.contains(flag);
	}

	/**
	 * Returns the FlagSet passed as owner, not the DebugFlags.
	 */
	public FlagSet getKey()
	{
		return owner;
	}

	/**
	 * Returns the DebugFlags passed as key.
	 */
	public DebugFlags getOwner()
	{
		return key;
	}

	public boolean matchesType(@NonNull Class<?> type)
	{
		return matchesTypes(type, type);
	}

	/**
	 * Both values must pass, and a null value never passes isInstance.
	 */
	private boolean matchesTypes(@NonNull Class<?> a, @NonNull Class<?> b)
	{
		if (a.isInstance(this.first) && b.isInstance(this.second))
		{
			return true;
		}
		return false;
	}

	/**
	 * The reference comparison means an equal but distinct FlagSet does not match.
	 */
	public boolean matchesKeyAndType(FlagSet owner, Class<?> type)
	{
		if (this.owner == owner && matchesType(type))
		{
			return true;
		}
		return false;
	}

	public boolean matchesKeyAndTypes(FlagSet owner, Class<?> a, Class<?> b)
	{
		if (this.owner == owner && matchesTypes(a, b))
		{
			return true;
		}
		return false;
	}

	public <T> T getFirst(Class<T> type)
	{
		return Checks.cast(this.first, type, false);
	}

	public <T> T getSecond(Class<T> type)
	{
		return Checks.cast(this.second, type, false);
	}
}
