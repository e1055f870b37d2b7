/*
 * A task whose label is its class's simple name unless it is overridden.
 */
package unnamed;

public interface Task
{
	default String getLabel()
	{
		return getClass().getSimpleName();
	}
}
