package unnamed;

import org.jogamp.vecmath.Point3d;

/** How large a node looks from a point: the radius of its bounds over their distance. */
public final class ViewScorer {
	private ViewScorer() {
	}

	public record Score(double value) {
	}

	/** The node's apparent size from the point; infinite when the point is inside its bounds, 0 without bounds. */
	public static Score score(Point3d point, Node3 node) {
		BoundingBox bounds = node == null ? null : node.getBounds(true);
		if (!BoundingBox.isValid(bounds)) {
			return new Score(0.0);
		}
		double distance = point.distance(bounds.getCenter());
		double radius = bounds.getRadius();
		// A radius of 2 at distance 10 scores 0.2. At distance 2 or less the score is infinite, so
		// a zero distance is never divided by.
		return new Score(distance <= radius ? Double.POSITIVE_INFINITY : radius / distance);
	}
}
