package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point2d;

/** The extent of points in a plane: their center and the ends of their longest and of their shortest spread. */
public class SegmentResult {
	private final Point2d center;
	private final Point2d lineStart;
	private final Point2d lineEnd;
	private final Point2d otherStart;
	private final Point2d otherEnd;

	public SegmentResult(List<?> points) {
		double mx = 0.0;
		double my = 0.0;
		for (Object o : points) {
			Point2d p = (Point2d) o;
			mx += p.x;
			my += p.y;
		}
		// An empty list would divide by zero. Dividing by 1 instead puts the center at (0, 0) with
		// all ends on it.
		int n = Math.max(points.size(), 1);
		mx /= n;
		my /= n;
		double sxx = 0.0;
		double sxy = 0.0;
		double syy = 0.0;
		for (Object o : points) {
			Point2d p = (Point2d) o;
			double dx = p.x - mx;
			double dy = p.y - my;
			sxx += dx * dx;
			sxy += dx * dy;
			syy += dy * dy;
		}
		// The main axis of the scatter: the eigenvector of its larger eigenvalue.
		double angle = 0.5 * Math.atan2(2.0 * sxy, sxx - syy);
		// For points along y = x, sxx equals syy and sxy is positive, so angle = ½ ·
		// atan2(positive, 0) = π/4.
		double ux = Math.cos(angle);
		double uy = Math.sin(angle);
		double vx = -uy;
		double vy = ux;
		// The points lie on both sides of their mean, so the minimum projection is never above 0
		// and the maximum never below 0. Starting at zero is exact.
		double minU = 0.0;
		double maxU = 0.0;
		double minV = 0.0;
		double maxV = 0.0;
		for (Object o : points) {
			Point2d p = (Point2d) o;
			double dx = p.x - mx;
			double dy = p.y - my;
			double u = dx * ux + dy * uy;
			double v = dx * vx + dy * vy;
			minU = Math.min(minU, u);
			maxU = Math.max(maxU, u);
			minV = Math.min(minV, v);
			maxV = Math.max(maxV, v);
		}
		center = new Point2d(mx, my);
		// The ends lie on the axes through the center, not on input points.
		lineStart = new Point2d(mx + minU * ux, my + minU * uy);
		lineEnd = new Point2d(mx + maxU * ux, my + maxU * uy);
		// The shorter spread runs along v, at right angles to the main axis.
		otherStart = new Point2d(mx + minV * vx, my + minV * vy);
		otherEnd = new Point2d(mx + maxV * vx, my + maxV * vy);
	}

	public Point2d center() {
		return center;
	}

	/** The ends of the longest spread. */
	public Point2d lineStart() {
		return lineStart;
	}

	public Point2d lineEnd() {
		return lineEnd;
	}

	/** The ends of the spread across it. */
	public Point2d otherStart() {
		return otherStart;
	}

	public Point2d otherEnd() {
		return otherEnd;
	}
}
