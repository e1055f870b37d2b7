package unnamed;

/** The program's message texts, see {@link Messages}. */
public final class Translations extends Messages
{
	/**
	 * The constructor is private, so no instance can be made outside this class.
	 */
	private Translations()
	{
		super("");
	}
}
