package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/** The polygon surface through the points of a region, with its plane as a frame. */
public class ShapeImpl extends PolygonOps {

	public ShapeImpl(List<? extends Tuple3d> outline, boolean closed) {
		super(toFloat(outline), closed);
	}

	/**
	 * Narrows each point to float; a null outline gives an empty polygon.
	 */
	private static List<Point3f> toFloat(List<? extends Tuple3d> outline) {
		List<Point3f> points = new ArrayList<>();
		if (outline != null) {
			for (Tuple3d p : outline) {
				points.add(new Point3f(p));
			}
		}
		return points;
	}

	/** The triangles of the polygon, three indices each (see {@link PolygonOps#triangulate}). */
	public List<Integer> buildIndices(boolean closed) {
		return getIndices(closed);
	}

	/** The plane of the polygon as a frame; null when the points span none. */
	public Frame3D frame() {
		Camera plane = getCamera();
		// No plane, no frame; otherwise the frame is built from the plane's transform.
		return plane == null ? null : new Frame3D(plane.getTransform());
	}
}
