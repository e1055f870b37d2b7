package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/** Circles through points and distances to them. */
public final class LineMath
{
	private LineMath()
	{
	}

	/** The centre of the circle through the three points; their middle when they lie on one line. */
	public static Point3d circumcenter(Tuple3f a, Tuple3f b, Tuple3f c)
	{
		Vector3d ab = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector3d ac = new Vector3d(c.x - a.x, c.y - a.y, c.z - a.z);
		Vector3d n = new Vector3d();
		n.cross(ab, ac);
		// d is twice the squared length of ab × ac; below 1e-18 the points count as on one line
		// and the division would blow up.
		double d = 2 * n.lengthSquared();
		if (d < 1e-18)
		{
			// The mean of the three points, not the midpoint of the outer two.
			return new Point3d((a.x + b.x + c.x) / 3.0, (a.y + b.y + c.y) / 3.0, (a.z + b.z + c.z) / 3.0);
		}
		Vector3d t1 = new Vector3d();
		t1.cross(n, ab);
		t1.scale(ac.lengthSquared());
		Vector3d t2 = new Vector3d();
		t2.cross(ac, n);
		t2.scale(ab.lengthSquared());
		t1.add(t2);
		t1.scale(1.0 / d);
		// Example: a=(0,0,0), b=(2,0,0), c=(0,2,0) give n=(0,0,4), d=32 and the centre (1,1,0).
		return new Point3d(a.x + t1.x, a.y + t1.y, a.z + t1.z);
	}

	/** The signed distance from (x, y) to the circle of the radius around (cx, cy): negative inside. */
	public static double distanceToCircle(double x, double y, double cx, double cy, double radius)
	{
		// Example: (3,4) against a circle of radius 2 round the origin gives 5 − 2 = 3.
		return Math.hypot(x - cx, y - cy) - radius;
	}
}
