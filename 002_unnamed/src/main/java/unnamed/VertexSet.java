package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** The polygon through an outline of points given in doubles: picks, distances and side lengths. */
public class VertexSet extends PolygonOps {

	/**
	 * The doubles are narrowed to floats before the polygon is built, so precision beyond a float
	 * is lost here.
	 */
	public VertexSet(List<? extends Tuple3d> outline, boolean closed) {
		super(toFloats(outline), closed);
	}

	/**
	 * A null outline gives an empty list rather than failing; each point becomes a new float
	 * point.
	 */
	private static List<Point3f> toFloats(List<? extends Tuple3d> outline) {
		List<Point3f> result = new ArrayList<>();
		if (outline != null) {
			for (Tuple3d p : outline) {
				result.add(new Point3f(p));
			}
		}
		return result;
	}

	/** Writes the number of points and then each point's x, y, z as floats. */
	public static void writeVertexList(ByteBuffer buffer, List<? extends Tuple3d> vertices) {
		writeVertices(buffer, toFloats(vertices));
	}

	/** Where the line (with {@code isRay}, the ray) from the origin meets the polygon within the distance; else null. */
	public Cell raycast(Point3d origin, Vector3d direction, boolean isRay, double maxDistance) {
		return pick(origin, direction, isRay, maxDistance);
	}

	/** The length of the side from the point at the index to the next one. */
	public double edgeLength(int index) {
		return distanceAt(index);
	}

	/** The indices of the points kept for the polygon. */
	public List<Integer> getPoints() {
		return getIndices();
	}

	/** The plane of the polygon as a frame; null when the polygon has none. */
	public Frame getFrame() {
		// With no plane the result is null, so callers must check it before use.
		Camera plane = getCamera();
		return plane != null ? new Frame(plane.toTransform()) : null;
	}
}
