/*
 * Describes a pick ray: an origin, a direction, a length limit, and start and end directions with
 * matching points. The point-only constructor makes a ray of zero length along negative z. The
 * point-and-direction constructor copies the direction into every direction field. The context
 * constructors cast one direction through each of two pixels and place the start and end points at
 * the focus distance along them.
 */
package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public class PickRay
{
	public final Point3d origin;
	public final Vector3d direction;
	public double limit = Double.POSITIVE_INFINITY;
	public final Vector3d startDirection;
	public final Vector3d endDirection;
	public final Vector3d viewDirection;
	private final Point3d startPoint;
	private final Point3d endPoint;

	public PickRay(Point3d point)
	{
		this.origin = new Point3d(point);
		this.direction = new Vector3d(0, 0, -1);
		this.startDirection = new Vector3d(direction);
		this.endDirection = new Vector3d(direction);
		this.viewDirection = new Vector3d(direction);
		this.startPoint = new Point3d(point);
		this.endPoint = new Point3d(point);
		// A limit of 0 overrides the infinite default, so getFar returns the origin itself.
		this.limit = 0;
	}

	/** A ray from the point along the direction, without limit. */
	public PickRay(Point3d point, Vector3d rayDirection)
	{
		this.origin = new Point3d(point);
		this.direction = new Vector3d(rayDirection);
		this.startDirection = new Vector3d(rayDirection);
		this.endDirection = new Vector3d(rayDirection);
		this.viewDirection = new Vector3d(rayDirection);
		this.startPoint = new Point3d(point);
		this.endPoint = new Point3d(point);
	}

	public PickRay(RenderContext context, Point2d start, Point2d end, Object environment)
	{
		this.origin = context.getPosition();
		// If only one pixel is given it serves for both, so the start and end directions match; at
		// least one must be non-null.
		Point2d first = start != null ? start : end;
		Point2d second = end != null ? end : start;
		// The casts truncate the pixel coordinates, e.g. 10.7 becomes 10.
		this.startDirection = context.directionAt((int) first.x, (int) first.y, environment);
		this.endDirection = context.directionAt((int) second.x, (int) second.y, environment);
		// A copy, so changing direction in place leaves endDirection as it was.
		this.direction = new Vector3d(endDirection);
		this.viewDirection = context.getViewDirection();
		// origin must already be set here, because pointAlong adds it.
		this.startPoint = pointAlong(startDirection, context.getFocusDistance());
		this.endPoint = pointAlong(endDirection, context.getFocusDistance());
	}

	/** The ray through the pixels of the canvas's view. */
	public PickRay(org.jogamp.java3d.Canvas3D canvas, org.jogamp.vecmath.Tuple2d start, org.jogamp.vecmath.Tuple2d end,
			Object environment)
	{
		this(new RenderContext(canvas), start != null ? new Point2d(start) : null, end != null ? new Point2d(end) : null,
				environment);
	}

	private Point3d pointAlong(Vector3d dir, double distance)
	{
		// Computes origin + dir * distance. For example, dir (0,0,-1), distance 2 and origin
		// (1,1,1) give (1,1,-1). dir is not normalised, so distance counts in units of its length.
		Point3d p = new Point3d(dir);
		p.scale(distance);
		p.add(origin);
		return p;
	}

	public Point3d getStartPoint()
	{
		return startPoint;
	}

	public Point3d getEndPoint()
	{
		return endPoint;
	}

	public Point3d getStart()
	{
		return startPoint;
	}

	public Point3d getEnd()
	{
		return endPoint;
	}

	public Point3d getNear()
	{
		return new Point3d(origin);
	}

	public Point3d getFar()
	{
		// With no limit the far point is the end point, which lies at the focus distance for
		// context rays.
		if (Double.isInfinite(limit))
		{
			return new Point3d(endPoint);
		}
		return pointAlong(direction, limit);
	}
}
