package unnamed;

/** Gives a tree table the rows it shows. */
public interface NodeSource
{
	/**
	 * The result holding the rows to show.
	 */
	Result getView();
}
