package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** Finds a pipe at a point: fits the points in a probe along a direction. */
public final class PointSampler {
	/** The fewest points a probe must hold for a pipe to be fitted. */
	public static int minPoints = 20;

	private PointSampler() {
	}

	/**
	 * The pipe fitted to the points in a probe of the radius around the anchor along the direction, or null when too few
	 * points lie in it or the fitted axis turns from the direction by more than the angle (radians).
	 */
	public static PriceTableSource sample(Point3d anchor, Vector3d direction, double maxAngle, double width, List<PointSetBase> pointSets,
			List<SceneItem> items, Group2 group, Element3 element, boolean enabled, int quality, Path path, String name,
			PathFilter filter, ComponentInfo log, String indent) {
		Vector3d dir = new Vector3d(direction);
		// A zero direction cannot be normalised, so no pipe is sampled.
		if (dir.lengthSquared() == 0.0) {
			return null;
		}
		dir.normalize();
		// The probe runs from a to b, half of MathParams.depth(width, false) either side of the
		// anchor along dir.
		double half = MathParams.depth(width, false) / 2.0;
		Point3d a = new Point3d(anchor.x - half * dir.x, anchor.y - half * dir.y, anchor.z - half * dir.z);
		Point3d b = new Point3d(anchor.x + half * dir.x, anchor.y + half * dir.y, anchor.z + half * dir.z);
		PriceTableSource probe = new PriceTableSource(null, group);
		probe.setEnds(a, b, MathParams.sectionSize(width));
		probe.finishSetup();
		List<Object> filters = new ArrayList<>();
		filters.add(new filters.ItemFilter(probe));
		List<NodeKeys> nodes = PathBuilder.collect(filters, pointSets, items, group, enabled, quality, null, 0, JunctionEdge::new, null,
				MathParams.stepSize(width), 1);
		if (nodes.size() < minPoints) {
			if (log != null) {
				// Logs how many points were found, after the indent.
				log.write(name, indent + nodes.size(), false);
			}
			return null;
		}
		List<Point3d> points = new ArrayList<>();
		for (NodeKeys node : nodes) {
			points.add(new Point3d(node.location()));
		}
		Camera line = ListCombiner.combine(points);
		// Null means no line could be fitted, so no pipe is sampled.
		if (line == null) {
			return null;
		}
		Vector3d axis = new Vector3d(line.getAxis());
		double between = axis.angle(dir);
		// The fitted axis may point either way, so the angle is taken to the nearer of dir and
		// -dir; 170° counts as 10°.
		if (Math.min(between, Math.PI - between) > maxAngle) {
			return null;
		}
		Point3d base = new Point3d(line.getOrigin());
		// reach[0] and reach[1] are the positions along the axis from base where the pipe's ends
		// are placed.
		double[] reach = Centroid.extent(points, base, axis);
		double min = reach[0];
		double max = reach[1];
		PriceTableSource pipe = new PriceTableSource(null, group);
		pipe.setEnds(new Point3d(base.x + min * axis.x, base.y + min * axis.y, base.z + min * axis.z),
				new Point3d(base.x + max * axis.x, base.y + max * axis.y, base.z + max * axis.z), reach[2]);
		pipe.finishSetup();
		return pipe;
	}
}
