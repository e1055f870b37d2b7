package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** Looks at the points around a center: the directions from it to them. */
public final class Outliner {
	private Outliner() {
	}

	/**
	 * The unit vectors from the center to the nodes within the radius, at most {@code maxCount} of them spread evenly
	 * over the nodes; null when fewer than {@code minCount} nodes lie within the radius.
	 */
	public static List<Vector3d> slice(Tuple3d center, Group2 group, int maxCount, double radius, List<NodeKeys> nodes, int minCount) {
		Point3d c = new Point3d(center);
		List<Vector3d> near = new ArrayList<>();
		for (NodeKeys node : nodes) {
			Vector3d v = new Vector3d(node.getX() - c.x, node.getY() - c.y, node.getZ() - c.z);
			double length = v.length();
			// A node at the center itself has no direction and is left out.
			if (length > 0.0 && length <= radius) {
				v.scale(1.0 / length);
				near.add(v);
			}
		}
		// An empty list is never returned: a minCount below 1 counts as 1.
		if (near.size() < Math.max(minCount, 1)) {
			return null;
		}
		// A maxCount of 0 or less means no limit.
		if (maxCount <= 0 || near.size() <= maxCount) {
			return near;
		}
		List<Vector3d> picked = new ArrayList<>(maxCount);
		for (int i = 0; i < maxCount; i++) {
			// With 10 near and maxCount 4 the picks are 0, 2, 5 and 7; the long keeps the product
			// from overflowing.
			picked.add(near.get((int) ((long) i * near.size() / maxCount)));
		}
		return picked;
	}
}
