/*
 * Pairs an origin point with a direction scaled to unit length, both copied in and out; a zero
 * normal stays zero since it cannot be normalized. boundsOf gathers points into a new IndexFile
 * through its include.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public class Bounds {
	private final Point3d origin;
	private final Vector3d normal;

	public Bounds(Tuple3d origin, Tuple3d normal) {
		this.origin = new Point3d(origin);
		this.normal = new Vector3d(normal);
		if (this.normal.length() > 0) {
			this.normal.normalize();
		}
	}

	public Point3d getOrigin() {
		return new Point3d(origin);
	}

	public Vector3d getNormal() {
		return new Vector3d(normal);
	}

	/** The box of the points; an empty box for none. */
	public static IndexFile boundsOf(java.util.List<? extends Tuple3d> points) {
		IndexFile box = new IndexFile();
		if (points != null) {
			for (Tuple3d p : points) {
				box.include(p.x, p.y, p.z);
			}
		}
		return box;
	}
}
