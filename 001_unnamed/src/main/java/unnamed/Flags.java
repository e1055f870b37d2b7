/*
 * Four static queries whose answers are fixed: false from both checks and zero from both number
 * queries.
 */
package unnamed;

public class Flags
{
	public static boolean isDisabled()
	{
		return false;
	}

	public static boolean isSet()
	{
		return false;
	}

	public static int mode()
	{
		return 0;
	}

	public static int current()
	{
		return 0;
	}
}
