/*
 * Read access to the x, y and z coordinates of a 3D tuple.
 */
package geometry;

public interface Tuple3 {
	double getX();

	double getY();

	double getZ();
}
