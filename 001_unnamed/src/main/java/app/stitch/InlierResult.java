/*
 * Pairs a ransac consensus error with the indices of its agreeing alignments.
 */
package app.stitch;

import java.util.Set;

public class InlierResult
{
	public final double error;
	public final Set<Integer> inliers;

	public InlierResult(double error, Set<Integer> inliers)
	{
		this.error = error;
		this.inliers = inliers;
	}
}
