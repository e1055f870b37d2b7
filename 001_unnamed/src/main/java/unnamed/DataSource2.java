/*
 * A surface in a plane, with its extent, cell lookup, distances and triangulation; default methods
 * alias isReady to isValid, getPlane to getCamera and getIndices to triangulate.
 */
package unnamed;

import java.util.List;

public interface DataSource2
{
	boolean isValid();

	default boolean isReady()
	{
		return isValid();
	}

	float getMinX();

	float getMinY();

	float getMaxX();

	float getMaxY();

	Camera getCamera();

	default Camera getPlane()
	{
		return getCamera();
	}

	Cell cellAt(double x, double y);

	double distanceTo(double x, double y, double z);

	double surfaceDistance(double x, double y, double z);

	List<Integer> triangulate(boolean closed);

	default List<Integer> getIndices(boolean closed)
	{
		return triangulate(closed);
	}

	/** Whether the point, taken onto the surface's plane, lies inside the surface. */
	default boolean contains(double x, double y, double z)
	{
		Camera plane = getPlane();
		if (plane == null)
		{
			return false;
		}
		// The point goes into the plane's local frame, where only x and y choose the cell; z is
		// dropped.
		org.jogamp.vecmath.Point3d local = plane.toLocal(new org.jogamp.vecmath.Point3d(x, y, z));
		return cellAt(local.x, local.y) != null;
	}
}
