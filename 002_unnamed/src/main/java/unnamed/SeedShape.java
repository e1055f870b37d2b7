package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Coord2;
import geometry.Mode;

/** Finds a cylinder at a point: fits the points in a probe along a direction. */
public final class SeedShape
{
	private SeedShape()
	{
	}

	/**
	 * The cylinder fitted to the points in a probe of the radius around the anchor along the direction, or null when too
	 * few points lie in it or the fitted axis turns from the direction by more than the angle (radians).
	 */
	public static NoteEntry build(Coord2 anchor, Mode direction, double maxAngle, double radius, List<?> samplers,
			List<Tag> region, Project project, Document3 document, boolean append, int budget, Path imageDir,
			String name, SampleConfig config, ProgressLog log, String indent)
	{
		Vector3d dir = new Vector3d(direction);
		// A zero direction cannot be normalised, so there is no probe and no shape.
		if (dir.lengthSquared() == 0.0)
		{
			return null;
		}
		dir.normalize();
		// The probe reaches half a width either side of the anchor: a width of 2 puts its ends at
		// anchor ∓ 1·dir.
		double half = Sizing.width(radius, false) / 2.0;
		Coord2 a = new Coord2(anchor.x - half * dir.x, anchor.y - half * dir.y, anchor.z - half * dir.z);
		Coord2 b = new Coord2(anchor.x + half * dir.x, anchor.y + half * dir.y, anchor.z + half * dir.z);
		NoteEntry probe = new NoteEntry(null, project);
		probe.setEnds(a, b, Sizing.top(radius));
		probe.finish();
		List<Object> probes = new ArrayList<>();
		probes.add(new model.Holder(probe));
		List<Item> items = Counter.count(probes, samplers, region, project, append, budget, null, 0, SampledItem::new,
				null, Sizing.cell(radius), 1);
		// Too few points for a fit: the count is logged after the indent under the name, and there
		// is no shape.
		if (items.size() < RenderLayer.minOuterPoints)
		{
			if (log != null)
			{
				log.log(name, indent + items.size(), false);
			}
			return null;
		}
		List<Coord2> points = new ArrayList<>();
		for (Item item : items)
		{
			points.add(new Coord2(item.getPosition()));
		}
		Frame line = Centroid.average(points);
		if (line == null)
		{
			return null;
		}
		Vector3d axis = new Vector3d(line.getAxis());
		double between = axis.angle(dir);
		// Axis and direction count as lines, not arrows: an axis at 179° from the direction passes
		// as 1° off.
		if (Math.min(between, Math.PI - between) > maxAngle)
		{
			return null;
		}
		Point3d base = new Point3d(line.getOrigin());
		// reach[0] and reach[1] are the lowest and highest positions of the points along the axis
		// from base. reach[2] takes the place of the probe's third value.
		double[] reach = Centroid.extent(points, base, axis);
		double min = reach[0], max = reach[1];
		NoteEntry shape = new NoteEntry(null, project);
		shape.setEnds(new Coord2(base.x + min * axis.x, base.y + min * axis.y, base.z + min * axis.z),
				new Coord2(base.x + max * axis.x, base.y + max * axis.y, base.z + max * axis.z), reach[2]);
		shape.finish();
		return shape;
	}
}
