/*
 * Static shorthand that forwards message formatting, with or without one argument, to Messages.
 */
package unnamed;

public final class I18n
{
	private I18n()
	{
	}

	public static String format(String key)
	{
		return Messages.format(key);
	}

	public static String format(String key, String argument)
	{
		return Messages.format(key, argument);
	}
}
