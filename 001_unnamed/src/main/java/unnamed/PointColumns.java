/*
 * A process-wide holder of a column array and a value array. Each accessor locks the class, but
 * callers share the arrays themselves.
 */
package unnamed;

public final class PointColumns
{
	private static int[] columns;
	private static Object[] values;

	private PointColumns()
	{
	}

	public static synchronized int[] getColumns()
	{
		return columns;
	}

	public static synchronized void setColumns(int[] newColumns)
	{
		columns = newColumns;
	}

	public static synchronized Object[] getValues()
	{
		return values;
	}

	public static synchronized void setValues(Object[] newValues)
	{
		values = newValues;
	}
}
