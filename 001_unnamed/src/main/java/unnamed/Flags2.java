package unnamed;

import java.util.function.Consumer;

/** A weighted entry of a spatial lookup, with the elements it holds. */
public interface Flags2
{
	/**
	 * Weight one and, through the default method, no elements.
	 */
	Flags2 DEFAULT = () -> 1.0;

	double weight();

	default void forEachElement(Consumer<Object> action)
	{
	}
}
