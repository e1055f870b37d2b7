/*
 * Reports a fixed editor state through static queries; each returns a constant, and only isGuarded
 * returns true.
 */
package unnamed;

public class EditorContext
{
	public static boolean isUnguarded()
	{
		return false;
	}

	public static boolean isGuarded()
	{
		return true;
	}

	public static boolean isEnabled()
	{
		return false;
	}

	public static boolean isLocked()
	{
		return false;
	}

	public static boolean isCompact()
	{
		return false;
	}

	public static boolean isStrict()
	{
		return false;
	}
}
