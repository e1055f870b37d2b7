package unnamed;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

import geometry.Vec3;

/** A picking region of a scene: a polygon in view coordinates (x, y) that shapes are tested against. */
public class Body
{
	public final PovPresenter scene;
	private final List<Vec3> outline = new ArrayList<>();
	/**
	 * Null while the outline has fewer than three points.
	 */
	private Path2D.Double area;

	public Body(PovPresenter scene)
	{
		this.scene = scene;
	}

	public void setOutline(List<Vec3> points)
	{
		outline.clear();
		outline.addAll(points);
		area = null;
		if (points.size() >= 3) {
			area = toPath(points, true);
		}
	}

	public List<Vec3> getOutline()
	{
		// This is a copy of the list, though the points in it are shared.
		return new ArrayList<>(outline);
	}

	/** Whether the region has an outline that encloses an area. */
	public boolean isReady()
	{
		return area != null;
	}

	/** Whether the segment from a to b lies in the region or crosses its border. */
	public boolean intersectsSegment(Vec3 a, Vec3 b)
	{
		if (area == null) {
			return false;
		}
		// An end inside means the segment meets the region without crossing any edge.
		if (area.contains(a.x, a.y) || area.contains(b.x, b.y)) {
			return true;
		}
		for (int i = 0; i < outline.size(); i++) {
			Vec3 p = outline.get(i);
			// The modulo closes the outline with the edge from the last point back to the first.
			Vec3 q = outline.get((i + 1) % outline.size());
			if (Line2D.linesIntersect(a.x, a.y, b.x, b.y, p.x, p.y, q.x, q.y)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the polyline (closed: the polygon) meets the region. */
	public boolean intersectsPolygon(List<Vec3> points, boolean closed)
	{
		if (area == null || points.isEmpty()) {
			return false;
		}
		// An open polyline of n points has n-1 edges, so a single point has none and is tested by
		// containment alone.
		int edges = closed ? points.size() : points.size() - 1;
		if (edges <= 0) {
			return area.contains(points.get(0).x, points.get(0).y);
		}
		for (int i = 0; i < edges; i++) {
			if (intersectsSegment(points.get(i), points.get((i + 1) % points.size()))) {
				return true;
			}
		}
		// When no edge meets the region, the region may still lie wholly inside the polygon; one
		// outline corner inside shows that.
		if (closed && points.size() >= 3) {
			Vec3 corner = outline.get(0);
			return toPath(points, true).contains(corner.x, corner.y);
		}
		return false;
	}

	/**
	 * Needs at least one point.
	 */
	private static Path2D.Double toPath(List<Vec3> points, boolean closed)
	{
		Path2D.Double path = new Path2D.Double();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int i = 1; i < points.size(); i++) {
			path.lineTo(points.get(i).x, points.get(i).y);
		}
		if (closed) {
			path.closePath();
		}
		return path;
	}
}
