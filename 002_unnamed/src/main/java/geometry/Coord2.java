/*
 * A Vec3 with constructors for zero, for three coordinates, or copied from a Tuple3d.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;

public class Coord2 extends Vec3 {
	public Coord2() {
	}

	public Coord2(double x, double y, double z) {
		super(x, y, z);
	}

	public Coord2(Tuple3d t) {
		super(t);
	}
}
