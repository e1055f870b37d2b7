package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;

import geometry.Coord2;

/** Moves the points of a polyline onto the middle of the points found around each of its segments. */
public final class Refiner
{
	private Refiner()
	{
	}

	/**
	 * Refines the line: each inner point moves to the mean of the centers of the points around its two segments, the end
	 * points when {@code moveStart}/{@code moveEnd}. The number of segments with points around them, or -1 when none has
	 * any or the job was cancelled.
	 */
	public static int refine(BuildContext ctx, ScaledMeasure line, List<Tag> region, boolean append, int budget,
			Map<TemplateDocument, TemplateDocument> templates, boolean moveStart, boolean moveEnd, boolean notify, String indent)
	{
		// Reads come from this copy, so the points moved by setPoint below do not feed into the
		// later targets. With fewer than two points there is no segment.
		List<Coord2> points = new ArrayList<>(line.getPoints());
		if (points.size() < 2)
		{
			return -1;
		}
		// One center per segment; an entry stays null when no points were found around that
		// segment.
		Point3d[] centers = new Point3d[points.size() - 1];
		int found = 0;
		for (int i = 0; i + 1 < points.size(); i++)
		{
			// Checked once per segment. A cancelled job returns -1 before any point has moved.
			if (ctx != null && ctx.isCancelled())
			{
				return -1;
			}
			NoteEntry probe = new NoteEntry(null, line.getProject());
			// The probe covers the segment, and its width is probeWidthFactor times the line
			// width, e.g. 1.5 × 0.2 = 0.3.
			probe.setEnds(points.get(i), points.get(i + 1), RenderLayer.probeWidthFactor * line.getWidth());
			probe.finish();
			List<Object> probes = new ArrayList<>();
			probes.add(new model.Holder(probe));
			List<Item> items = Counter.count(probes, ctx != null ? ctx.getSamplers() : null, region, line.getProject(),
					append, budget, null, 0, SampledItem::new, templates, Sizing.cell(line.getWidth()), 1);
			if (items.isEmpty())
			{
				continue;
			}
			Point3d sum = new Point3d();
			for (Item item : items)
			{
				sum.add(item.getPosition());
			}
			// The mean position of the points found around the segment.
			sum.scale(1.0 / items.size());
			centers[i] = sum;
			found++;
		}
		// No segment had points around it, so the line is left untouched.
		if (found == 0)
		{
			return -1;
		}
		for (int i = 0; i < points.size(); i++)
		{
			if ((i == 0 && !moveStart) || (i == points.size() - 1 && !moveEnd))
			{
				continue;
			}
			Point3d before = i > 0 ? centers[i - 1] : null;
			Point3d after = i < centers.length ? centers[i] : null;
			// With centers on both sides the target is their midpoint, e.g. x=2 and x=4 give 3.
			// With one center the target is that center.
			Point3d target = before != null && after != null ? new Point3d((before.x + after.x) / 2, (before.y + after.y) / 2,
					(before.z + after.z) / 2) : before != null ? before : after;
			if (target == null)
			{
				continue;
			}
			// only the part across the line moves, so the ends keep their place along it
			Point3d p = points.get(i);
			// At an end the missing neighbour is clamped to the point itself, so the direction
			// runs to its one neighbour.
			Point3d a = points.get(Math.max(i - 1, 0));
			Point3d b = points.get(Math.min(i + 1, points.size() - 1));
			org.jogamp.vecmath.Vector3d dir = new org.jogamp.vecmath.Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
			org.jogamp.vecmath.Vector3d move = new org.jogamp.vecmath.Vector3d(target.x - p.x, target.y - p.y, target.z - p.z);
			// When both neighbours coincide there is no direction, and the whole offset is
			// applied.
			if (dir.lengthSquared() > 0.0)
			{
				dir.normalize();
				org.jogamp.vecmath.Vector3d along = new org.jogamp.vecmath.Vector3d(dir);
				// Removes the part of the move along the line, e.g. dir (1,0,0) and move (2,3,0)
				// leave (0,3,0).
				along.scale(move.dot(dir));
				move.sub(along);
			}
			line.setPoint(i, new Point3d(p.x + move.x, p.y + move.y, p.z + move.z));
		}
		if (notify)
		{
			// One notification after all points have moved, not one per point.
			line.notifyChange(ModificationType.RECALCULATE_SHAPE, false);
		}
		return found;
	}
}
