package unnamed;

/** The program's message texts, see {@link Messages}. */
public final class Msg extends Messages
{
	/**
	 * Private, so no instance is made outside this class.
	 */
	private Msg()
	{
		super("");
	}
}
