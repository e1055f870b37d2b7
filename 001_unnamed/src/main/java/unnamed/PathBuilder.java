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
	 * {@code test(point)} whether it holds a point), made into nodes by the factory. Only point sets named by the items
	 * take part when there are any; at most one point is taken per cell of {@code step * mode}; a positive budget limits
	 * the count.
	 */
	public static List<NodeKeys> collect(List<?> filters, List<?> pointSets, List<?> items, Group2 group, boolean enabled,
			int budget, Object progress, int start, BiFunction<Point3d, PointSetBase, ? extends NodeKeys> factory,
			Map<?, ?> features, double step, int mode) {
		List<Predicate<Tuple3d>> tests = new ArrayList<>();
		for (Object filter : filters) {
			Object value = filter instanceof Holder ? ((Holder) filter).getValue() : filter;
			if (value instanceof Predicate) {
				@SuppressWarnings("unchecked")
				Predicate<Tuple3d> test = (Predicate<Tuple3d>) value;
				tests.add(test);
			}
		}
		return gather(pointSets, items, budget, start, factory, step * Math.max(mode, 1), p -> {
			for (Predicate<Tuple3d> test : tests) {
				if (test.test(p)) {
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
		double cell = radius > 0.0 ? radius / 50.0 : 0.0;
		return gather(pointSets, items, budget, 0, factory, cell * Math.max(mode, 1), p -> c.distance(p) <= radius);
	}

	private static List<NodeKeys> gather(List<?> pointSets, List<?> items, int budget, int start,
			BiFunction<Point3d, PointSetBase, ? extends NodeKeys> factory, double cell, Predicate<Point3d> inside) {
		List<NodeKeys> nodes = new ArrayList<>();
		if (pointSets == null) {
			return nodes;
		}
		Set<String> names = new HashSet<>();
		if (items != null) {
			for (Object item : items) {
				names.add(String.valueOf(item));
			}
		}
		Set<List<Long>> taken = new HashSet<>();
		int seen = 0;
		for (Object s : pointSets) {
			if (!(s instanceof PointSetBase set) || (!names.isEmpty() && !names.contains(String.valueOf(set)))) {
				continue;
			}
			Iterator<NodeKeys> points = set.iteratorEvery(1);
			while (points != null && points.hasNext()) {
				Point3d p = points.next().location();
				if (!inside.test(p) || seen++ < start) {
					continue;
				}
				if (cell > 0.0 && !taken.add(List.of(Math.round(p.x / cell), Math.round(p.y / cell), Math.round(p.z / cell)))) {
					continue;
				}
				nodes.add(factory.apply(new Point3d(p), set));
				if (budget > 0 && nodes.size() >= budget) {
					return nodes;
				}
			}
		}
		return nodes;
	}
}
