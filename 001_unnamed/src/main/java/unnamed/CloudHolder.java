package unnamed;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A view that holds a group's point cloud, and picks points of it. */
public interface CloudHolder {

	CloudData getCloudData();

	/**
	 * Collects into {@code out} (at most {@code max}) the points of the cloud that all filters let through, reading
	 * the nodes from level {@code fromLevel} to {@code toLevel} of the cloud's tree whose boxes the filters may
	 * reach. The other arguments narrow the search further where given (null or 0 for none).
	 */
	default int applyFilter(List<RuleFilter> filters, Predicate<NodeKeys> extra, List<NodeKeys> out, int max,
			boolean append, int offset, Object view, int step, Supplier<? extends NodeFilter> nodeFilters,
			Object context, int fromLevel, int toLevel) {
		// With no data or no root, nothing is collected and out is left as it was, even when
		// append is false.
		CloudData data = getCloudData();
		Node3 root = data != null ? data.getNode() : null;
		if (root == null) {
			return 0;
		}
		if (!append) {
			out.clear();
		}
		// The max limit and the returned count are taken relative to start, so entries already in
		// out do not use up max.
		int start = out.size();
		int base = root.getLevel();
		root.visit(node -> {
			// Levels are relative to the root, so fromLevel 0 includes the root's own points.
			int level = node.getLevel() - base;
			if (out.size() - start >= max || level > toLevel) {
				return false;
			}
			BoundingBox box = node.getBounds(false);
			// A node is passed over as soon as one filter cannot reach its box. Nodes without a
			// valid box are not pruned by box; their points still go through every filter.
			if (filters != null && box != null && BoundingBox.isValid(box)) {
				for (RuleFilter f : filters) {
					if (!f.intersects(box)) {
						return false;
					}
				}
			}
			// Nodes above fromLevel are still walked so that deeper nodes can be reached, but
			// their own points are not collected.
			if (level >= fromLevel) {
				node.collect(keys -> {
					if (out.size() - start < max && (extra == null || extra.test(keys)) && passes(filters, keys)) {
						out.add(keys);
					}
				}, false);
			}
			return true;
		});
		return out.size() - start;
	}

	private static boolean passes(List<RuleFilter> filters, NodeKeys keys) {
		if (filters != null) {
			for (RuleFilter f : filters) {
				if (!f.test(keys)) {
					return false;
				}
			}
		}
		return true;
	}
}
