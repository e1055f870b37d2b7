package unnamed;

/** Compares the size of a shape with the size measured for it. */
public final class SizeMatcher
{
	private SizeMatcher()
	{
	}

	/** Whether the measured edges match the width and height, either way round, each within the tolerance. */
	public static boolean matches(double width, double height, double edge0, double edge1, double tolerance)
	{
		// Both orientations are tried, so width 2 and height 5 match edges 5.0 and 2.0.
		boolean straight = Math.abs(width - edge0) <= tolerance && Math.abs(height - edge1) <= tolerance;
		boolean turned = Math.abs(width - edge1) <= tolerance && Math.abs(height - edge0) <= tolerance;
		return straight || turned;
	}
}
