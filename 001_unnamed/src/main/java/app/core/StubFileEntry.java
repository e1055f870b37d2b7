/*
 * An entry type that cannot be built, because its only constructor always throws ModelException.
 * Its methods return null, -1 or false, or throw.
 */
package app.core;

import java.io.IOException;

import annotations.NonNull;
import unnamed.Filter;
import unnamed.ModelException;
import unnamed.ValueEncoding;

/**
 * Placeholder entry; constructing one always fails with {@link ModelException}.
 */
public
class StubFileEntry extends BaseEntry
{
	StubFileEntry(@NonNull BaseEntry sourceEntry, @NonNull ValueEncoding sourceEncoding)
	{
		// Java requires the superclass constructor to run first, so BaseEntry's setup finishes
		// before the throw.
		super(sourceEntry.resolver);
		
		throw new ModelException();
	}

	@Override
	public Source toSource()
	{
		throw new ModelException();
	}

	@Override
	public Filter getKey()
	{
		return null;
	}

	@Override
	public String getFilePath()
	{
		return null;
	}

	@Override
	public EntryType getType()
	{
		return null;
	}

	@Override
	protected ImageSource open() throws IOException
	{
		return null;
	}

	@Override
	public long getCachedLength(boolean force)
	{
		// -1 is returned as the cached length.
		return - 1;
	}

	@Override
	protected <G> boolean matches(Flags<G> flags)
	{
		return false;
	}

	@Override
	public String toString()
	{
		return null;
	}

	@Override
	public boolean validate(boolean doIt)
	{
		return false;
	}
}
