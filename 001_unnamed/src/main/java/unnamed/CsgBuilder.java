package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;

import unnamed.FilterLibrary.IsolatedItem;

/** Constructive solid geometry over the points of point sets: the points inside the included shapes and outside the excluded ones. */
public final class CsgBuilder
{
	private CsgBuilder()
	{
	}

	/**
	 * The points of the point sets among {@code sources} that lie in one shape of {@code includes} and in no shape of
	 * {@code excludes} (rules or shapes, an EXCLUDE rule in {@code includes} counts as excluded), in the coordinates of
	 * {@code group}, each made by {@code factory}. Every {@code step}-th point is read; with {@code onlyFeature} only
	 * the points of feature {@code featureId}; {@code filter} keeps only the points it accepts. Stops after
	 * {@code limit} points when it is above zero, and when the user cancelled the progress.
	 */
	public static List<NodeKeys> collectPoints(List<?> includes, List<?> sources, List<?> excludes, Group2 group, int step,
			boolean onlyFeature, int featureId, ProgressPanel progress, int limit,
			Function<? super NodeKeys, ? extends NodeKeys> factory, Predicate<NodeKeys> filter)
	{
		List<BaseShape> in = new ArrayList<>();
		List<BaseShape> out = new ArrayList<>();
		// Includes are split by their mode. Everything in excludes goes to out whatever its mode,
		// so an INCLUDE rule there still excludes.
		sort(includes, in, out);
		sort(excludes, out, out);
		List<NodeKeys> result = new ArrayList<>();
		// With no include shape no point can qualify, so the result is empty without reading any
		// set.
		if (sources == null || in.isEmpty())
		{
			return result;
		}
		for (Object source : sources)
		{
			if (!(source instanceof PointSetBase set))
			{
				continue;
			}
			Group2 owner = set.getOwner();
			// A step of zero or below reads every point.
			Iterator<NodeKeys> nodes = set.iteratorEvery(Math.max(1, step));
			while (nodes != null && nodes.hasNext())
			{
				// The cancel check runs before each point, and a cancelled run returns the points
				// already kept.
				if (progress != null && progress.isFinished())
				{
					return result;
				}
				NodeKeys node = nodes.next();
				if (onlyFeature && !node.contains(featureId))
				{
					continue;
				}
				Point3d p = node.location();
				// Owners are compared by identity. Points of another group pass through world
				// coordinates into the group's own before the shape tests.
				if (owner != group)
				{
					p = Collection2.toLocal(Collection2.toWorld(p, owner), group);
				}
				if (!inAny(in, p) || inAny(out, p))
				{
					continue;
				}
				// The copy carries the converted coordinates narrowed to float, not the node's
				// original ones.
				NodeKeys local = new NodeKeys(node.getKey(), (float) p.x, (float) p.y, (float) p.z, node.getI(),
						node.getJ(), node.level());
				if (filter != null && !filter.test(local))
				{
					continue;
				}
				result.add(factory != null ? factory.apply(local) : local);
				// The limit is checked after adding, so a limited result holds exactly limit
				// points.
				if (limit > 0 && result.size() >= limit)
				{
					return result;
				}
			}
		}
		return result;
	}

	private static void sort(List<?> items, List<BaseShape> in, List<BaseShape> out)
	{
		if (items == null)
		{
			return;
		}
		for (Object o : items)
		{
			// A rule whose item is not a BaseShape, a node without a shape, and any other object
			// are skipped.
			if (o instanceof IsolatedItem rule && rule.item instanceof BaseShape shape)
			{
				(rule.mode == IsolationMode.EXCLUDE ? out : in).add(shape);
			}
			else if (o instanceof Node node && node.getShape() != null)
			{
				(node.getMode() == IsolationMode.EXCLUDE ? out : in).add(node.getShape());
			}
			else if (o instanceof BaseShape shape)
			{
				// A bare shape has no mode, so it always counts as included.
				in.add(shape);
			}
		}
	}

	private static boolean inAny(List<BaseShape> shapes, Point3d p)
	{
		for (BaseShape shape : shapes)
		{
			if (shape.containsPoint(p.x, p.y, p.z))
			{
				return true;
			}
		}
		return false;
	}
}
