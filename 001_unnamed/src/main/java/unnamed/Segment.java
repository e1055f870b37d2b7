package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2d;

/** Fits a circle to the points of a pipe cross section, given in the plane of its frame. */
public class Segment {
	private final Camera frame;
	private final List<Point2d> points;
	private final List<Integer> indices;
	private final double expectedRadius;
	private final double tolerance;
	private final double maxExtent;

	private Segment(Camera frame, List<Point2d> points, List<Integer> indices, double expectedRadius, double tolerance, double maxExtent) {
		this.frame = frame;
		this.points = points;
		this.indices = indices;
		this.expectedRadius = expectedRadius;
		this.tolerance = tolerance;
		this.maxExtent = maxExtent;
	}

	/**
	 * A segment of the points within the extents of the frame's plane, or null with fewer than three. The fitted radius
	 * may differ from the expected one by {@code tolerance} times it.
	 */
	public static Segment fit(Camera frame, double extentX, double extentY, List<?> samples, List<?> indices, double tolerance,
			double expectedRadius, Path path, String name, boolean keepAll, Object progress, double step, double minSpacing,
			double maxSpacing, double param) {
		List<Point2d> kept = new ArrayList<>();
		List<Integer> keptIndices = new ArrayList<>();
		for (int i = 0; i < samples.size(); i++) {
			Point2d p = ((SamplePoint) samples.get(i)).getPosition();
			if (keepAll || (Math.abs(p.x) <= extentX && Math.abs(p.y) <= extentY)) {
				kept.add(p);
				// A sample's index is kept only when the index list has an entry at the sample's
				// position.
				if (indices != null && i < indices.size()) {
					keptIndices.add((Integer) indices.get(i));
				}
			}
		}
		// A circle needs at least three points.
		if (kept.size() < 3) {
			return null;
		}
		// The larger of the two extents bounds the fit.
		return new Segment(frame, kept, keptIndices, expectedRadius, tolerance, Math.max(extentX, extentY));
	}

	/** The center of the least squares circle of the points, taken relative to (x0, y0); null when it does not fit. */
	public Waypoint waypointAt(double x0, double y0) {
		// The fit works relative to (x0, y0) and returns the center and radius in that frame.
		double[] circle = SampleBuilder.fitCircle(points, x0, y0, expectedRadius, tolerance, maxExtent);
		if (circle == null) {
			return null;
		}
		// The offset is added back. A relative center (1, 2) with (x0, y0) = (10, 5) gives (11,
		// 7); the radius stays as fitted.
		return new Waypoint(frame, circle[0] + x0, circle[1] + y0, circle[2], indices, null);
	}
}
