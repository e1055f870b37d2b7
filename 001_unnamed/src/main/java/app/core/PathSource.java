/*
 * Immutable Source bundling a Scope, a target, a Range and a Filter, with value equality and
 * hashing over all four.
 */
package app.core;

import java.util.Objects;

import unnamed.Filter;
import unnamed.Range;

public class PathSource<T> implements Source<T>
{
	private final Scope scope;
	private final T target;
	private final Range range;
	private final Filter filter;

	public PathSource(Scope scope, T target, Range range, Filter filter)
	{
		this.scope = scope;
		this.target = target;
		this.range = range;
		this.filter = filter;
	}

	@Override
	public Scope getScope()
	{
		return scope;
	}

	@Override
	public T getTarget()
	{
		return target;
	}

	@Override
	public Range getRange()
	{
		return range;
	}

	@Override
	public Filter getFilter()
	{
		return filter;
	}

	@Override
	public boolean equals(Object o)
	{
		// Scope is compared with ==, which is exact for the enum constants; the other three fields
		// use equals and may be null. The type argument is not checked, only the field values.
		return o instanceof PathSource<?> that && scope == that.scope && Objects.equals(target, that.target)
				&& Objects.equals(range, that.range) && Objects.equals(filter, that.filter);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(scope, target, range, filter);
	}
}
