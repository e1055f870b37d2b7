/*
 * Holds an error value with a set of inlier integers; the set is stored as given, not copied.
 */
package app.calibration;

import java.util.Set;

public class MatchResult
{
	public final double error;
	public final Set<Integer> inliers;

	public MatchResult(double error, Set<Integer> inliers)
	{
		this.error = error;
		this.inliers = inliers;
	}
}
