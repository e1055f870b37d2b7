/*
 * Read-only view of a scope, a typed target, a Range and a Filter.
 */
package app.core;

import unnamed.Filter;
import unnamed.Range;

public interface Source<T>
{
	Scope getScope();

	T getTarget();

	Range getRange();

	Filter getFilter();
}
