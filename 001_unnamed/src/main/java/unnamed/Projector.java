package unnamed;

import java.nio.file.Path;

import org.jogamp.vecmath.Point3d;

/**
 * A source of points from longitude, latitude and altitude, with a title and an output path.
 */
public interface Projector {
	Path getOutputPath();

	String getTitle();

	boolean hasRemaining();

	Point3d toPoint(double longitude, double latitude, double altitude, boolean global);

	/** A point of the group in world coordinates. */
	static Point3d toWorld(Point3d p, Group2 group) {
		return Collection2.toGlobal(p, group, null);
	}
}
