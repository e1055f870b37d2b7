package unnamed;

/** A folder row of a schedule: the record it belongs to, the object it stands for and its scheduled item. */
public class Folder3
{
	private final Object owner;
	private final Object target;
	private final ColumnItem columnItem;

	/**
	 * Holds the three values as given; none is checked for null.
	 */
	public Folder3(Object owner, Object target, ColumnItem columnItem)
	{
		this.owner = owner;
		this.target = target;
		this.columnItem = columnItem;
	}

	public Object getOwner()
	{
		return owner;
	}

	public Object getTarget()
	{
		return target;
	}

	public ColumnItem getColumnItem()
	{
		return columnItem;
	}
}
