package unnamed;

import java.util.List;

public interface Item
{
	/** Adds the lines that describe this row, indented by the depth. */
	default void appendTo(List<String> lines, int depth)
	{
		lines.add("  ".repeat(depth) + this);
	}
}
