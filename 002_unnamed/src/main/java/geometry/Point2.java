/*
 * A vecmath double 3D point that also serves as a 2D point; the two-argument constructor sets z to
 * 0.
 */
package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Point2 extends Point3d implements Point3Like, Point2Like {
	public Point2() {
	}

	public Point2(double x, double y) {
		super(x, y, 0.0);
	}

	public Point2(double x, double y, double z) {
		super(x, y, z);
	}

	public Point2(Tuple3f t) {
		super(t);
	}

	public Point2(Tuple3d t) {
		super(t);
	}
}
