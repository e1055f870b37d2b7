/*
 * Generic marker interface whose one static method returns Guard.flags.
 */
package app.core;

public interface Flags<T>
{
	static int[] get()
	{
		return unnamed.Guard.flags();
	}
}
