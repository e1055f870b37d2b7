package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;

public interface Item
{
	/** Adds the lines that describe this row, indented by the depth. */
	default void appendTo(List<String> lines, int depth)
	{
		// Two spaces per level: depth 2 indents by four; the text is the item's toString.
		lines.add("  ".repeat(depth) + this);
	}

	/** Where the item lies; an item without a place has none (null). */
	default Point3d getPosition()
	{
		return null;
	}

	default double getX()
	{
		// The defaults need a position; an item without one throws NullPointerException here.
		return getPosition().x;
	}

	default double getY()
	{
		return getPosition().y;
	}

	default double getZ()
	{
		return getPosition().z;
	}
}
