/*
 * Immutable 3D point with public final double coordinates, printed as (x, y, z).
 */
package app.geom;

public final class Point3D {

	public final double x;
	public final double y;
	public final double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
