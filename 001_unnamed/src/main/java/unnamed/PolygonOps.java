package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A planar polygon given by its outline: the plane fitted through it (Newell's normal, origin at the first point),
 * the outline in the plane's coordinates, its triangles, and distance, containment and pick tests against it.
 */
public class PolygonOps implements DataSource2 {
	private static final double EPS = 1e-9;

	private final List<Point3d> points = new ArrayList<>();
	private final List<Integer> indices = new ArrayList<>();
	private final double[] xs;
	private final double[] ys;
	private final Camera plane;
	private float minX = Float.POSITIVE_INFINITY;
	private float minY = Float.POSITIVE_INFINITY;
	private float maxX = Float.NEGATIVE_INFINITY;
	private float maxY = Float.NEGATIVE_INFINITY;

	/** The polygon through the outline; with {@code closed} the last point repeats the first and is dropped. */
	public PolygonOps(List<? extends Tuple3f> outline, boolean closed) {
		int n = outline == null ? 0 : outline.size();
		// Only the final repeat of the first point is dropped, compared within EPS as floats.
		if (closed && n > 1 && new Point3f(outline.get(0)).epsilonEquals(outline.get(n - 1), (float) EPS)) {
			n--;
		}
		for (int i = 0; i < n; i++) {
			Point3d p = new Point3d(outline.get(i));
			// Consecutive duplicates are skipped, but indices keep outline positions. An outline
			// A, A, B, C keeps indices 0, 2, 3.
			if (!points.isEmpty() && p.distance(points.get(points.size() - 1)) < EPS) {
				continue;
			}
			points.add(p);
			indices.add(i);
		}
		// After duplicates are skipped, an end that meets the start is dropped too, even when
		// closed was false.
		if (points.size() > 1 && points.get(0).distance(points.get(points.size() - 1)) < EPS) {
			points.remove(points.size() - 1);
			indices.remove(indices.size() - 1);
		}
		plane = fitPlane(points);
		xs = new double[points.size()];
		ys = new double[points.size()];
		// Without a plane, xs and ys stay zero-filled, the minimums stay at +infinity and the
		// maximums at -infinity.
		if (plane != null) {
			for (int i = 0; i < points.size(); i++) {
				Point3d local = plane.toLocal(points.get(i));
				xs[i] = local.x;
				ys[i] = local.y;
				minX = Math.min(minX, (float) local.x);
				minY = Math.min(minY, (float) local.y);
				maxX = Math.max(maxX, (float) local.x);
				maxY = Math.max(maxY, (float) local.y);
			}
		}
	}

	/**
	 * Newell's sums give a usable normal even for slightly non-planar outlines. The result is null
	 * for fewer than three points, for a near-zero normal, or when every point projects onto the
	 * first.
	 */
	private static Camera fitPlane(List<Point3d> pts) {
		if (pts.size() < 3) {
			return null;
		}
		Vector3d normal = new Vector3d();
		for (int i = 0; i < pts.size(); i++) {
			Point3d a = pts.get(i);
			Point3d b = pts.get((i + 1) % pts.size());
			normal.x += (a.y - b.y) * (a.z + b.z);
			normal.y += (a.z - b.z) * (a.x + b.x);
			normal.z += (a.x - b.x) * (a.y + b.y);
		}
		if (normal.length() < EPS) {
			return null;
		}
		normal.normalize();
		Vector3d xAxis = null;
		// The x axis is the offset of the first point from point 0 that stays longer than EPS once
		// projected into the plane.
		for (int i = 1; i < pts.size() && xAxis == null; i++) {
			Vector3d d = new Vector3d();
			d.sub(pts.get(i), pts.get(0));
			d.scaleAdd(-d.dot(normal), normal, d);
			if (d.length() > EPS) {
				xAxis = d;
			}
		}
		if (xAxis == null) {
			return null;
		}
		Vector3d yAxis = new Vector3d();
		// Normal cross x gives a y axis, so local z measures along the normal.
		yAxis.cross(normal, xAxis);
		Camera camera = new Camera();
		camera.setOrigin(pts.get(0));
		camera.setAxes(xAxis, yAxis, true, false);
		return camera;
	}

	/** Writes the number of points and then each point's x, y, z as floats. */
	public static void writeVertices(ByteBuffer buffer, List<? extends Tuple3f> vertices) {
		// Takes 4 + 12 * n bytes; for example, 3 vertices take 40. The buffer needs that much room
		// remaining.
		buffer.putInt(vertices.size());
		for (Tuple3f v : vertices) {
			buffer.putFloat(v.x);
			buffer.putFloat(v.y);
			buffer.putFloat(v.z);
		}
	}

	/** A polygon with at least three distinct points that do not lie on one line. */
	@Override
	public boolean isValid() {
		return plane != null;
	}

	/** The indices (in the given outline) of the points the polygon keeps: repeated points are left out. */
	public List<Integer> getIndices() {
		return new ArrayList<>(indices);
	}

	@Override
	public Camera getCamera() {
		return plane;
	}

	@Override
	public float getMinX() {
		return minX;
	}

	@Override
	public float getMinY() {
		return minY;
	}

	@Override
	public float getMaxX() {
		return maxX;
	}

	@Override
	public float getMaxY() {
		return maxY;
	}

	/** Whether the point, taken onto the plane, lies inside the polygon. */
	public boolean contains(double x, double y, double z) {
		if (plane == null) {
			return false;
		}
		Point3d local = plane.toLocal(new Point3d(x, y, z));
		return inside(local.x, local.y);
	}

	private boolean inside(double x, double y) {
		boolean in = false;
		// Even-odd crossing test. The division runs only when the edge's y values straddle y, so
		// it never divides by zero. Points exactly on an edge may fall either way.
		for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
			if ((ys[i] > y) != (ys[j] > y) && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
				in = !in;
			}
		}
		return in;
	}

	/** The point of the polygon at the plane coordinates, with the plane's normal; null outside. */
	@Override
	public Cell cellAt(double x, double y) {
		if (plane == null || !inside(x, y)) {
			return null;
		}
		Cell cell = new Cell();
		cell.setPoint(plane.toWorld(x, y, 0));
		cell.setNormal(new Vector3d(plane.getNormal()));
		return cell;
	}

	/** Where the line (with {@code isRay}, the ray) from the origin meets the polygon within the distance; else null. */
	public Cell pick(Point3d origin, Vector3d direction, boolean isRay, double maxDistance) {
		if (plane == null) {
			return null;
		}
		Point3d o = plane.toLocal(origin);
		Point3d end = new Point3d(origin);
		end.add(direction);
		Point3d e = plane.toLocal(end);
		double dz = e.z - o.z;
		// A direction parallel to the plane never meets it.
		if (Math.abs(dz) < EPS) {
			return null;
		}
		// t is the number of direction lengths to the plane. For example, local z going from 5 to
		// 3 gives t = 2.5.
		double t = -o.z / dz;
		if (isRay && t < 0) {
			return null;
		}
		if (Math.abs(t) * direction.length() > maxDistance) {
			return null;
		}
		// The hit is only returned when it lies inside the outline.
		return cellAt(o.x + (e.x - o.x) * t, o.y + (e.y - o.y) * t);
	}

	/** The distance from the point to the polygon's area (to its nearest edge when it lies beside it). */
	@Override
	public double distanceTo(double x, double y, double z) {
		if (plane == null) {
			return Double.POSITIVE_INFINITY;
		}
		Point3d local = plane.toLocal(new Point3d(x, y, z));
		// Inside the outline, only the height above the plane counts. Beside it, the edge distance
		// and the height combine as a right triangle: 3 and 4 give 5.
		if (inside(local.x, local.y)) {
			return Math.abs(local.z);
		}
		double edge = Double.POSITIVE_INFINITY;
		for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
			edge = Math.min(edge, segmentDistance(local.x, local.y, xs[j], ys[j], xs[i], ys[i]));
		}
		return Math.sqrt(edge * edge + local.z * local.z);
	}

	/** The distance from the point to the polygon's plane. */
	@Override
	public double surfaceDistance(double x, double y, double z) {
		return plane == null ? Double.POSITIVE_INFINITY : Math.abs(plane.toLocal(new Point3d(x, y, z)).z);
	}

	private static double segmentDistance(double px, double py, double ax, double ay, double bx, double by) {
		double dx = bx - ax;
		double dy = by - ay;
		double len = dx * dx + dy * dy;
		// t is clamped to 0..1 so the nearest point stays on the segment. A segment shorter than
		// EPS measures to its start.
		double t = len < EPS ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len));
		return Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
	}

	/**
	 * The triangles of the polygon by ear clipping, three indices (into the kept points) each, turned the way the
	 * outline runs; with {@code closed} the index list ends where it began.
	 */
	@Override
	public List<Integer> triangulate(boolean closed) {
		List<Integer> result = new ArrayList<>();
		int n = xs.length;
		if (plane == null || n < 3) {
			return result;
		}
		List<Integer> remaining = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			remaining.add(i);
		}
		// The winding decides which sign of the cross product marks a convex corner.
		boolean ccw = signedArea() > 0;
		int guard = 0;
		// The guard of n * n rounds bounds the loop. A round without an ear also stops it, and the
		// triangles found so far are returned.
		while (remaining.size() > 3 && guard++ < n * n) {
			boolean clipped = false;
			for (int k = 0; k < remaining.size(); k++) {
				// Neighbours wrap around the remaining ring.
				int a = remaining.get((k + remaining.size() - 1) % remaining.size());
				int b = remaining.get(k);
				int c = remaining.get((k + 1) % remaining.size());
				if (isEar(a, b, c, ccw, remaining)) {
					result.add(a);
					result.add(b);
					result.add(c);
					remaining.remove(k);
					clipped = true;
					break;
				}
			}
			if (!clipped) {
				break;
			}
		}
		// The last triangle is added only when clipping got down to three points.
		if (remaining.size() == 3) {
			result.addAll(remaining);
		}
		if (closed && !result.isEmpty()) {
			// With closed set, the list has 3k + 1 entries.
			result.add(result.get(0));
		}
		return result;
	}

	private double signedArea() {
		double area = 0;
		for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
			// Shoelace sum, positive for a counter-clockwise run. The unit square (0,0), (1,0),
			// (1,1), (0,1) gives 1.
			area += xs[j] * ys[i] - xs[i] * ys[j];
		}
		return area / 2;
	}

	private boolean isEar(int a, int b, int c, boolean ccw, List<Integer> remaining) {
		double cross = (xs[b] - xs[a]) * (ys[c] - ys[a]) - (ys[b] - ys[a]) * (xs[c] - xs[a]);
		// Reflex corners and corners that are straight within EPS are not ears.
		if (ccw ? cross <= EPS : cross >= -EPS) {
			return false;
		}
		for (int p : remaining) {
			if (p != a && p != b && p != c && inTriangle(xs[p], ys[p], a, b, c)) {
				return false;
			}
		}
		return true;
	}

	private boolean inTriangle(double px, double py, int a, int b, int c) {
		double d1 = (px - xs[b]) * (ys[a] - ys[b]) - (xs[a] - xs[b]) * (py - ys[b]);
		double d2 = (px - xs[c]) * (ys[b] - ys[c]) - (xs[b] - xs[c]) * (py - ys[c]);
		double d3 = (px - xs[a]) * (ys[c] - ys[a]) - (xs[c] - xs[a]) * (py - ys[a]);
		boolean neg = d1 < 0 || d2 < 0 || d3 < 0;
		boolean pos = d1 > 0 || d2 > 0 || d3 > 0;
		// Points on the triangle's border count as inside, so they block the ear too.
		return !(neg && pos);
	}

	/** The distance from the point to the polygon's area, as {@link #distanceTo} measures it. */
	public double distance(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	/** The length of the side from the kept point at the index to the next one (the last back to the first). */
	public double distanceAt(int index) {
		// Gives 0 for fewer than two points or an index out of range.
		if (points.size() < 2 || index < 0 || index >= points.size()) {
			return 0.0;
		}
		return points.get(index).distance(points.get((index + 1) % points.size()));
	}
}
