/*
 * Abstract base for entries that keep the Resolver given by a subclass and leave opening, keying,
 * matching, length, type, path, source conversion and validation to subclasses. getLength and
 * exists are fixed shortcuts that call getCachedLength(true) and validate(false), so subclasses
 * decide what those flags mean.
 */
package app.core;

import java.io.IOException;

import unnamed.Filter;

public abstract class BaseEntry implements Flags<ImageSource>
{
	protected final Resolver resolver;

	protected BaseEntry(Resolver resolver)
	{
		this.resolver = resolver;
	}

	protected abstract ImageSource open() throws IOException;

	public abstract Filter getKey();

	protected abstract <G> boolean matches(Flags<G> other);

	public abstract long getCachedLength(boolean wait);

	public long getLength()
	{
		return getCachedLength(true);
	}

	public abstract EntryType getType();

	public abstract String getFilePath();

	public abstract Source<?> toSource();

	public abstract boolean validate(boolean doIt);

	public boolean exists()
	{
		return validate(false);
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + '[' + getFilePath() + ']';
	}
}
