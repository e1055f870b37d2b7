package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** Sphere tests (containment, ray hits, box overlap) and the sampler of a sphere's bounds. */
public class SphereGeometry extends RandomSource
{
	public static boolean contains(double cx, double cy, double cz, double r, double x, double y, double z)
	{
		double dx = x - cx, dy = y - cy, dz = z - cz;
		// Points on the surface count as inside.
		return dx * dx + dy * dy + dz * dz <= r * r;
	}

	/** The first point where the ray meets the sphere, null when it misses. */
	public static Cell intersect(Point3d start, Vector3d dir, Point3d center, double r)
	{
		if (start == null || dir == null || center == null)
		{
			return null;
		}
		Vector3d d = new Vector3d(dir);
		// A zero direction gives no ray, and normalising it would give NaN.
		if (d.lengthSquared() == 0)
		{
			return null;
		}
		d.normalize();
		Vector3d oc = new Vector3d(start.x - center.x, start.y - center.y, start.z - center.z);
		// With d of unit length, the hit satisfies t² + 2bt + c = 0, so t = −b ± √(b² − c).
		double b = oc.dot(d);
		double c = oc.dot(oc) - r * r;
		double disc = b * b - c;
		if (disc < 0)
		{
			return null;
		}
		double s = Math.sqrt(disc);
		double t = -b - s;
		// When the start is inside the sphere the near root lies behind it, so the far root (the
		// exit) is used.
		if (t < 0)
		{
			t = -b + s;
		}
		// Both roots negative means the sphere is wholly behind the start.
		if (t < 0)
		{
			return null;
		}
		Point3d hit = new Point3d(start.x + t * d.x, start.y + t * d.y, start.z + t * d.z);
		Cell cell = new Cell();
		cell.setPoint(hit);
		Vector3d n = new Vector3d(hit.x - center.x, hit.y - center.y, hit.z - center.z);
		// With a zero radius the hit is the centre itself, and the normal is left as the zero
		// vector.
		if (n.lengthSquared() > 0)
		{
			n.normalize();
		}
		cell.setNormal(n);
		return cell;
	}

	private static double boxDistanceSquared(BoundingBox box, double x, double y, double z)
	{
		Point3d min = box.getMin();
		Point3d max = box.getMax();
		// This is the gap on each axis, zero within the box's range. For example, min 0, max 2 and
		// x 5 give 3.
		double dx = Math.max(Math.max(min.x - x, 0), x - max.x);
		double dy = Math.max(Math.max(min.y - y, 0), y - max.y);
		double dz = Math.max(Math.max(min.z - z, 0), z - max.z);
		return dx * dx + dy * dy + dz * dz;
	}

	public static boolean intersects(BoundingBox box, double x, double y, double z, double r)
	{
		return BoundingBox.isValid(box) && boxDistanceSquared(box, x, y, z) <= r * r;
	}

	/** Where the box stands against the sphere: wholly inside it, partly, or outside. */
	public static Containment classify(double x, double y, double z, double r, BoundingBox box)
	{
		if (!intersects(box, x, y, z, r))
		{
			return Containment.EXCLUDED;
		}
		Point3d min = box.getMin();
		Point3d max = box.getMax();
		// The farthest corner takes the larger offset on each axis. If that corner is inside, the
		// whole box is.
		double fx = Math.max(Math.abs(min.x - x), Math.abs(max.x - x));
		double fy = Math.max(Math.abs(min.y - y), Math.abs(max.y - y));
		double fz = Math.max(Math.abs(min.z - z), Math.abs(max.z - z));
		return fx * fx + fy * fy + fz * fz <= r * r ? Containment.INCLUDED : Containment.PARTIALLY;
	}

	/** The distance of the point to the surface of the sphere whose bounds are sampled. */
	@Override
	protected double deviation(double x, double y, double z)
	{
		double[] b = getBounds();
		double cx = (b[0] + b[3]) / 2, cy = (b[1] + b[4]) / 2, cz = (b[2] + b[5]) / 2;
		// The radius is taken from the x extent alone, so the sampled bounds must be equally wide
		// on all axes, as bounds() gives.
		double r = (b[3] - b[0]) / 2;
		return Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy) + (z - cz) * (z - cz)) - r;
	}

	/** min x, y, z then max x, y, z of the sphere. */
	public static double[] bounds(double x, double y, double z, double r)
	{
		return new double[] { x - r, y - r, z - r, x + r, y + r, z + r };
	}

	/** The sampling step for a sphere: a fiftieth of its radius. */
	public static double spacingFor(double r)
	{
		// abs keeps the step positive for a negative radius. A zero radius gives a zero step.
		return Math.abs(r) / 50.0;
	}
}
