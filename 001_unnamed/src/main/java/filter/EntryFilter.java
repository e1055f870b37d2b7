/*
 * A string predicate under its own name that adds no methods.
 */
package filter;

import java.util.function.Predicate;

public interface EntryFilter extends Predicate<String> {
}
