package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;

/** A triangle mesh: its points, and three indices into them for each triangle. */
public class MeshData {
	private final List<Point3d> points;
	private final int[] triangles;

	public MeshData(List<Point3d> points, int[] triangles) {
		this.points = points;
		// Both are stored as given, not copied. The array length is three times the number of
		// triangles.
		this.triangles = triangles;
	}

	public List<Point3d> getPoints() {
		return points;
	}

	public int[] getTriangles() {
		return triangles;
	}
}
