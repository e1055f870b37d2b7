/*
 * Builds a parallelogram surface from three corners: the fourth corner is first + third − second.
 * The four corners go to PolygonOps in that order, with the flag true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/** The parallelogram surface spanned by three corners (the fourth opposite the second). */
public class PlaneSurface extends PolygonOps
{
	public PlaneSurface(Point3f first, Point3f second, Point3f third)
	{
		super(corners(first, second, third), true);
	}

	public PlaneSurface(Tuple3d first, Tuple3d second, Tuple3d third)
	{
		this(new Point3f(first), new Point3f(second), new Point3f(third));
	}

	private static List<Point3f> corners(Point3f first, Point3f second, Point3f third)
	{
		// For example, first (0,0,0), second (1,0,0) and third (1,1,0) give a fourth corner of
		// (0,1,0), opposite second.
		Point3f fourth = new Point3f(first);
		fourth.add(third);
		fourth.sub(second);
		List<Point3f> corners = new ArrayList<>(4);
		corners.add(new Point3f(first));
		corners.add(new Point3f(second));
		corners.add(new Point3f(third));
		corners.add(fourth);
		return corners;
	}
}
