package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A column of a schedule table and the items placed in it. */
public class ColumnUtil
{
	/**
	 * One array for all columns. setColumnFlags keeps the caller's array itself, not a copy; it is
	 * null until set.
	 */
	private static String[] columnFlags;

	private final List<Object> items = new ArrayList<>();

	public static String[] getColumnFlags()
	{
		return columnFlags;
	}

	public static void setColumnFlags(String[] flags)
	{
		columnFlags = flags;
	}

	public List<Object> getItems()
	{
		return items;
	}
}
