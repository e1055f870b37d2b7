/*
 * Fits an oriented box to 2D points: their mean, the main direction of their spread, and how far
 * they reach along that direction and across it.
 */
package unnamed;

import java.util.List;

import org.jogamp.vecmath.Vector3d;

import geometry.Point2;
import geometry.Point2Like;
import geometry.Point2d;

/** The extent of points in a plane: their center and the ends of their longest and shortest spread. */
public class Outline
{
	private final Point2 center;
	private final Point2d majorStart;
	private final Point2d majorEnd;
	private final Point2d minorStart;
	private final Point2d minorEnd;

	public Outline(List<?> points)
	{
		double mx = 0.0, my = 0.0;
		for (Object o : points)
		{
			Point2Like p = (Point2Like) o;
			mx += p.getX();
			my += p.getY();
		}
		// An empty list divides by 1 instead of 0, so every point of the outline is the origin.
		int n = Math.max(points.size(), 1);
		mx /= n;
		my /= n;
		double sxx = 0.0, sxy = 0.0, syy = 0.0;
		for (Object o : points)
		{
			Point2Like p = (Point2Like) o;
			double dx = p.getX() - mx, dy = p.getY() - my;
			sxx += dx * dx;
			sxy += dx * dy;
			syy += dy * dy;
		}
		Vector3d major = Centroid.mainDirection(new double[][] { { sxx, sxy, 0 }, { sxy, syy, 0 }, { 0, 0, 0 } });
		// When no main direction is found the x axis is used; v is u turned a quarter turn
		// counterclockwise.
		double ux = major != null ? major.x : 1.0, uy = major != null ? major.y : 0.0;
		double vx = -uy, vy = ux;
		// Extents start at 0, the center. For (0,0), (2,0), (4,0) with direction (1,0), u runs
		// from -2 to 2, which gives major ends (0,0) and (4,0), and both minor ends at (2,0).
		double minU = 0.0, maxU = 0.0, minV = 0.0, maxV = 0.0;
		for (Object o : points)
		{
			Point2Like p = (Point2Like) o;
			double dx = p.getX() - mx, dy = p.getY() - my;
			double u = dx * ux + dy * uy, v = dx * vx + dy * vy;
			minU = Math.min(minU, u);
			maxU = Math.max(maxU, u);
			minV = Math.min(minV, v);
			maxV = Math.max(maxV, v);
		}
		center = new Point2(mx, my);
		majorStart = new Point2d(mx + minU * ux, my + minU * uy);
		majorEnd = new Point2d(mx + maxU * ux, my + maxU * uy);
		minorStart = new Point2d(mx + minV * vx, my + minV * vy);
		minorEnd = new Point2d(mx + maxV * vx, my + maxV * vy);
	}

	public Point2 getCenter()
	{
		return center;
	}

	public Point2d getMajorStart()
	{
		return majorStart;
	}

	public Point2d getMajorEnd()
	{
		return majorEnd;
	}

	public Point2d getMinorStart()
	{
		return minorStart;
	}

	public Point2d getMinorEnd()
	{
		return minorEnd;
	}
}
