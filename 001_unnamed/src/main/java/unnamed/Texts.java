/*
 * A static shortcut that looks up a message key's translation through Messages.
 */
package unnamed;

public final class Texts
{
	private Texts()
	{
	}

	public static String translate(String key)
	{
		return Messages.translate(key);
	}
}
