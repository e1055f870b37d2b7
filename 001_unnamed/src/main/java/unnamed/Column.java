package unnamed;

public enum Column
{
	selectionColumn(0, Boolean.class, "Selected"),
	caseColumn(1, String.class, "Name"),
	defaultColumn(-1, Object.class, "");

	private final int index;
	private final Class<?> type;
	private final String title;

	Column(int index, Class<?> type, String title)
	{
		this.index = index;
		this.type = type;
		this.title = title;
	}

	public int getIndex()
	{
		return index;
	}

	public Class<?> getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public String getName()
	{
		return title;
	}

	public static Column fromIndex(int index)
	{
		for (Column column : values())
		{
			if (column.index == index)
			{
				return column;
			}
		}
		return defaultColumn;
	}
}
