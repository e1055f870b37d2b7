package unnamed;

/** A row of a schedule table that stands for one column. */
public class ColumnNode
{
	/**
	 * Fixed at construction, so the row always stands for the same column.
	 */
	private final ColumnUtil column;

	public ColumnNode(ColumnUtil column)
	{
		this.column = column;
	}

	public ColumnUtil getColumn()
	{
		return column;
	}
}
