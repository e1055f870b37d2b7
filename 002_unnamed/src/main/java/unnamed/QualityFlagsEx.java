/*
 * Holds one near and one far view distance for the whole program, read and written under the class
 * lock; setViewDistance takes any int unchecked.
 */
package unnamed;

/** The view distances in use, near and far. */
public final class QualityFlagsEx
{
	public static final int DEFAULT_NEAR = 100;
	public static final int DEFAULT_FAR = 1000;

	private static int near = DEFAULT_NEAR;
	private static int far = DEFAULT_FAR;

	private QualityFlagsEx()
	{
	}

	public static synchronized int getViewDistance(boolean farPlane)
	{
		return farPlane ? far : near;
	}

	public static synchronized void setViewDistance(boolean farPlane, int distance)
	{
		if (farPlane)
			far = distance;
		else
			near = distance;
	}
}
