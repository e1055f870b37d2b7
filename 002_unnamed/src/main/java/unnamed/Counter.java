package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import model.Holder;

/** A count that can be read and changed; the class also keeps one count shared by the whole program. */
public class Counter {
	/**
	 * One count shared by the whole program, separate from each instance's value.
	 */
	private static int shared;

	private int value;

	public Counter(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public static int get() {
		return shared;
	}

	public static void set(int value) {
		shared = value;
	}

	/**
	 * The points of the samplers that lie inside one of the shapes (held by the holders; a shape tells with
	 * {@code test(point)} whether it holds a point), made into items by the factory. Only samplers named by the region
	 * take part when it names any; at most one point is taken per cell of {@code cell * factor}; a positive budget
	 * limits the count.
	 */
	public static List<Item> count(List<?> shapes, List<?> samplers, List<?> region, Project project, boolean append,
			int budget, Object progress, int start, BiFunction<Point3d, Sampler, ? extends Item> factory,
			Map<?, ?> templates, double cell, int factor) {
		// Holders are unwrapped; shapes whose value is not a Predicate are ignored.
		List<Predicate<Tuple3d>> tests = new ArrayList<>();
		for (Object shape : shapes) {
			Object value = shape instanceof Holder ? ((Holder) shape).getValue() : shape;
			if (value instanceof Predicate) {
				@SuppressWarnings("unchecked")
				Predicate<Tuple3d> test = (Predicate<Tuple3d>) value;
				tests.add(test);
			}
		}
		// A factor below 1 counts as 1: cell 0.5 with factor 4 gives cells of 2.0. With no usable
		// shapes, no point is inside.
		return collect(samplers, region, budget, start, factory, cell * Math.max(factor, 1), p -> {
			for (Predicate<Tuple3d> test : tests) {
				if (test.test(p)) {
					return true;
				}
			}
			return false;
		});
	}

	/** The points of the samplers within the radius of the center, made into items as {@link #count} does. */
	public static List<Item> count(Tuple3d center, Project project, double radius, Object progress, List<?> samplers,
			List<?> region, boolean append, int budget, BiFunction<Point3d, Sampler, ? extends Item> factory, int factor,
			Map<?, ?> templates) {
		Point3d c = new Point3d(center);
		// The cell is a fiftieth of the radius, before the factor: radius 10 gives 0.2. A radius
		// of 0 or less turns off the per-cell limit.
		double cell = radius > 0.0 ? radius / 50.0 : 0.0;
		return collect(samplers, region, budget, 0, factory, cell * Math.max(factor, 1), p -> c.distance(p) <= radius);
	}

	private static List<Item> collect(List<?> samplers, List<?> region, int budget, int start,
			BiFunction<Point3d, Sampler, ? extends Item> factory, double cell, Predicate<Point3d> inside) {
		List<Item> items = new ArrayList<>();
		if (samplers == null) {
			return items;
		}
		Set<String> names = new HashSet<>();
		if (region != null) {
			for (Object r : region) {
				names.add(String.valueOf(r));
			}
		}
		Set<List<Long>> taken = new HashSet<>();
		int seen = 0;
		for (Object s : samplers) {
			// Entries that are not Sampler are skipped. Region names are matched against each
			// sampler's string form.
			if (!(s instanceof Sampler sampler) || (!names.isEmpty() && !names.contains(String.valueOf(sampler)))) {
				continue;
			}
			for (Cell point : sampler.getCells()) {
				Point3d p = point.getPoint();
				// seen grows only for points inside, so start skips the first start matching
				// points. Skipped points take no cell.
				if (!inside.test(p) || seen++ < start) {
					continue;
				}
				// Each coordinate is divided by the cell and rounded: with cell 0.5, (1.2, 0, 0)
				// falls in (2, 0, 0). The first point in a cell is kept.
				if (cell > 0.0 && !taken.add(List.of(Math.round(p.x / cell), Math.round(p.y / cell), Math.round(p.z / cell)))) {
					continue;
				}
				// The factory gets a new Point3d, not the cell's own.
				items.add(factory.apply(new Point3d(p), sampler));
				// A budget of 0 or below means no limit.
				if (budget > 0 && items.size() >= budget) {
					return items;
				}
			}
		}
		return items;
	}
}
