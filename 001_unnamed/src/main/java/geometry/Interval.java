/*
 * A three-int vecmath point that adds only a serial version.
 */
package geometry;

import org.jogamp.vecmath.Point3i;

public class Interval extends Point3i {

	private static final long serialVersionUID = 1L;

	public Interval(int x, int y, int z) {
		super(x, y, z);
	}
}
