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
}
