package unnamed;

/** What a row of a tree table shows: the object it stands for, then the values of the further columns. */
public class NodeValue
{
	private final Object userObject;
	private final Object[] cells;

	public NodeValue(Object userObject, Object... cells)
	{
		this.userObject = userObject;
		// The varargs array is stored as given, not copied.
		this.cells = cells;
	}

	public Object getUserObject()
	{
		return userObject;
	}

	public Object getCell(int column)
	{
		if (column == 0)
			return userObject;
		// Column 0 is the object and column n is cells[n-1]. With two cells, column 3 gives null.
		return column - 1 < cells.length ? cells[column - 1] : null;
	}

	public int getColumnCount()
	{
		return cells.length + 1;
	}

	@Override
	public String toString()
	{
		return String.valueOf(userObject);
	}
}
