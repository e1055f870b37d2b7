package unnamed;

/** The top row of a tree table: the tree its source builds, which the table shows below it. */
public class Result extends DefaultNode
{
	/**
	 * Adds nothing to DefaultNode; only the type marks the top row.
	 */
	public Result(NodeValue value)
	{
		super(value);
	}
}
