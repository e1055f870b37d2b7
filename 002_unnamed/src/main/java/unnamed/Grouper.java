package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jogamp.vecmath.Point3d;

/** A group of measurements that lie close together, and the node it becomes. */
public class Grouper {
	/** The type code of the nodes groups become. */
	public static final int GROUP_TYPE = 3201;

	public final String key;
	private final String name;
	private final List<BlendMode> members;

	private Grouper(String key, List<BlendMode> members) {
		this.key = key;
		this.name = "Group " + key;
		this.members = members;
	}

	/**
	 * Groups the measurements whose centres lie within the distance (times the scale, plus the tolerance) of one of
	 * the group; groups under the minimum are left out, groups over the maximum are cut; sorted puts the biggest first.
	 */
	public static List<Grouper> group(List<BlendMode> items, double distance, int minimum, int maximum,
			double tolerance, boolean sorted, double scale) {
		// Example: distance 2, scale 1.5 and tolerance 0.1 give a reach of 3.1.
		double reach = distance * scale + tolerance;
		List<List<BlendMode>> clusters = new ArrayList<>();
		for (BlendMode item : items) {
			Point3d centre = centre(item, false);
			List<BlendMode> joined = null;
			for (int i = 0; i < clusters.size(); i++) {
				List<BlendMode> cluster = clusters.get(i);
				boolean near = false;
				// One member within reach is enough to join the cluster.
				for (BlendMode other : cluster) {
					if (centre.distance(centre(other, false)) <= reach) {
						near = true;
						break;
					}
				}
				if (!near) {
					continue;
				}
				if (joined == null) {
					cluster.add(item);
					joined = cluster;
				} else {
					// An item near several clusters merges them into the first; i-- keeps the loop
					// from skipping the cluster that moves into the removed slot.
					joined.addAll(cluster);
					clusters.remove(i--);
				}
			}
			if (joined == null) {
				List<BlendMode> cluster = new ArrayList<>();
				cluster.add(item);
				clusters.add(cluster);
			}
		}
		if (sorted) {
			// List.sort is stable, so clusters of equal size keep their order.
			clusters.sort(Comparator.comparingInt((List<BlendMode> c) -> c.size()).reversed());
		}
		List<Grouper> groups = new ArrayList<>();
		for (List<BlendMode> cluster : clusters) {
			// Cut into runs of at most maximum in member order; a maximum below 1 acts as 1.
			// Example: 7 members, maximum 3 gives 3, 3, 1, and minimum 2 drops the 1.
			for (int from = 0; from < cluster.size(); from += Math.max(1, maximum)) {
				List<BlendMode> part = new ArrayList<>(cluster.subList(from, Math.min(cluster.size(), from + Math.max(1, maximum))));
				if (part.size() >= minimum) {
					// Keys number the kept groups from 1 in output order.
					groups.add(new Grouper(String.valueOf(groups.size() + 1), part));
				}
			}
		}
		return groups;
	}

	/** The mean of the measurement's points, as placed or in its own frame. */
	private static Point3d centre(BlendMode item, boolean local) {
		Point3d sum = new Point3d();
		int n = 0;
		// Reads from index 0 until getPoint returns null, so n ends as the point count.
		for (Point3d p = item.getPoint(0, local); p != null; p = item.getPoint(++n, local)) {
			sum.add(p);
		}
		// A measurement with no points counts as the origin.
		if (n > 0) {
			sum.scale(1.0 / n);
		}
		return sum;
	}

	public String getName() {
		return name;
	}

	/** The node of the group in the project, standing at the centre of its members (as placed, or in their own frames). */
	public Node2 build(boolean placed, AppContext2 host, Project project, boolean local, boolean closed) {
		Point3d sum = new Point3d();
		for (BlendMode member : members) {
			// Each member's centre counts once, however many points it has.
			sum.add(centre(member, local || !placed));
		}
		// members is never empty: every part cut in group holds at least one item.
		sum.scale(1.0 / members.size());
		return new NodeImpl(project, GROUP_TYPE, sum);
	}
}
