/*
 * Base for loaders; each subclass decides how a new Id is made.
 */
package unnamed;

public abstract class BaseLoader {
	public abstract Id createId();
}
