package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import model.Holder;

/** Collects the points of point sets that lie inside shapes or near a center. */
public final class PathBuilder {
	private PathBuilder() {
	}

	/**
	 * The points of the point sets that lie inside one of the shapes (held by the filters; a shape tells with
	 * {@code contains(x, y, z)} whether it holds a point), made into nodes by the factory. A point must lie in one of the items (when any
	 * are given) and in none of the excluded ones; at most one point is taken per cell of {@code step * mode}; a positive budget limits
	 * the count.
	 */
	public static List<NodeKeys> collect(List<?> filters, List<?> pointSets, List<?> items, Group2 group, boolean enabled,
			int budget, Object progress, int start, BiFunction<Point3d, PointSetBase, ? extends NodeKeys> factory,
			Map<?, ?> features, double step, int mode) {
		// A filter may be a shape itself or a Holder of one; anything else is ignored.
		List<Selection2> shapes = new ArrayList<>();
		for (Object filter : filters) {
			Object value = filter instanceof Holder ? ((Holder) filter).getValue() : filter;
			if (value instanceof Selection2 shape) {
				shapes.add(shape);
			}
		}
		// The cell is step times mode, with mode below 1 counted as 1: step 0.5 and mode 3 give
		// 1.5. With no shapes, no point is inside.
		return gather(pointSets, items, budget, start, factory, step * Math.max(mode, 1), p -> {
			for (Selection2 shape : shapes) {
				if (shape.contains(p.x, p.y, p.z)) {
					return true;
				}
			}
			return false;
		});
	}

	/** The points of the point sets within the radius of the center, made into nodes as {@link #collect} does. */
	public static List<NodeKeys> collectAround(Tuple3d center, Group2 group, double radius, Object progress, List<?> pointSets,
			List<?> items, boolean enabled, int budget, BiFunction<Point3d, PointSetBase, ? extends NodeKeys> factory, int mode,
			Map<?, ?> features) {
		Point3d c = new Point3d(center);
		// The cell is a fiftieth of the radius: radius 2 gives 0.04, or 0.08 with mode 2. A radius
		// of zero or less turns thinning off.
		double cell = radius > 0.0 ? radius / 50.0 : 0.0;
		return gather(pointSets, items, budget, 0, factory, cell * Math.max(mode, 1), p -> c.distance(p) <= radius);
	}

	private static List<NodeKeys> gather(List<?> pointSets, List<?> items, int budget, int start,
			BiFunction<Point3d, PointSetBase, ? extends NodeKeys> factory, double cell, Predicate<Point3d> inside) {
		List<NodeKeys> nodes = new ArrayList<>();
		// Null point sets give an empty list.
		if (pointSets == null) {
			return nodes;
		}
		// The scene items: a point must lie in one of the kept ones (when there are any) and in none of the excluded ones.
		List<Predicate<NodeKeys>> kept = new ArrayList<>();
		List<Predicate<NodeKeys>> excluded = new ArrayList<>();
		if (items != null) {
			for (Object item : items) {
				// Isolated items in EXCLUDE mode exclude points. Any other SceneItem keeps points,
				// and other objects are ignored.
				if (item instanceof FilterLibrary.IsolatedItem isolated && isolated.mode == IsolationMode.EXCLUDE) {
					excluded.add(isolated.asPredicate());
				} else if (item instanceof SceneItem scene) {
					kept.add(scene.asPredicate());
				}
			}
		}
		// Cell keys are the three rounded cell indices. The first point to reach a cell wins, in
		// point-set order.
		Set<List<Long>> taken = new HashSet<>();
		// Only points that pass the shape and item tests are counted; the first start of them are
		// dropped. For example, start 10 skips the first ten matching points, and none of them
		// claim a cell.
		int seen = 0;
		for (Object s : pointSets) {
			if (!(s instanceof PointSetBase set)) {
				continue;
			}
			// Every point of the set is visited; a set with no iterator is skipped.
			Iterator<NodeKeys> points = set.iteratorEvery(1);
			while (points != null && points.hasNext()) {
				NodeKeys node = points.next();
				Point3d p = node.location();
				if (!inside.test(p) || !allowed(node, kept, excluded) || seen++ < start) {
					continue;
				}
				// Rounding centres the cells on multiples of the cell size: cell 0.5 and x 1.3
				// give index round(2.6) = 3. A cell of zero or less keeps every point.
				if (cell > 0.0 && !taken.add(List.of(Math.round(p.x / cell), Math.round(p.y / cell), Math.round(p.z / cell)))) {
					continue;
				}
				// The factory gets a copy of the location, not the set's own point.
				nodes.add(factory.apply(new Point3d(p), set));
				// A budget of zero or less means no limit; once the budget is reached, the result
				// is returned at once.
				if (budget > 0 && nodes.size() >= budget) {
					return nodes;
				}
			}
		}
		return nodes;
	}

	private static boolean allowed(NodeKeys node, List<Predicate<NodeKeys>> kept, List<Predicate<NodeKeys>> excluded) {
		// Exclusion is checked first and wins over any kept item.
		for (Predicate<NodeKeys> test : excluded) {
			if (test.test(node)) {
				return false;
			}
		}
		// With no kept items, every point that is not excluded is allowed.
		if (kept.isEmpty()) {
			return true;
		}
		for (Predicate<NodeKeys> test : kept) {
			if (test.test(node)) {
				return true;
			}
		}
		return false;
	}
}
