/*
 * Keeps an ordered polyline of Coord2 points with a width, owned by a Document4 and a Project
 * through Node2. Consecutive points form the segments that getLength and distanceTo walk. solve
 * counts the cells of the given samplers that lie within the width of the polyline, using
 * distanceTo, and reports that count with the polyline's length. A new measure is locked until
 * finish unlocks it and marks it modified.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Coord2;

/** A line through points with a width, as made from a cylinder when a polyline is asked for. */
public class ScaledMeasure extends Node2
{
	private final Document4 document;
	private final List<Coord2> points = new ArrayList<>();
	private float width;
	private boolean locked = true;

	public ScaledMeasure(Document4 document, Project project)
	{
		super(project, null);
		this.document = document;
	}

	public Document4 getDocument()
	{
		return document;
	}

	public void setPoints(List<?> points, float width)
	{
		this.points.clear();
		for (Object p : points)
		{
			// Each element must be a Tuple3d; the cast throws otherwise.
			this.points.add(new Coord2((Tuple3d) p));
		}
		this.width = width;
	}

	public List<Coord2> getPoints()
	{
		return points;
	}

	public void setPoint(int index, Tuple3d point)
	{
		points.set(index, new Coord2(point));
	}

	public float getWidth()
	{
		return width;
	}

	/** The number of points. */
	public int getSegments()
	{
		return points.size();
	}

	/** The length along all points. */
	public double getLength()
	{
		double length = 0.0;
		// Sums the gaps between consecutive points; fewer than two points give 0.
		for (int i = 1; i < points.size(); i++)
		{
			length += points.get(i - 1).distance(points.get(i));
		}
		return length;
	}

	public void finish()
	{
		locked = false;
		setModified(true);
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void notifyChange(ModificationType type, boolean flag)
	{
		NoteEntry.notifyProject(this, type, flag);
	}

	/** The number of sampler points within the width of the line and their summary. */
	@Override
	public Object solve(List<?> samplers, Object region, boolean append, int budget)
	{
		// At least one segment is needed, so a single point yields no result.
		if (samplers == null || points.size() < 2)
		{
			return null;
		}
		int count = 0;
		for (Object sampler : samplers)
		{
			if (!(sampler instanceof Sampler))
			{
				continue;
			}
			for (Cell cell : ((Sampler) sampler).getCells())
			{
				if (distanceTo(cell.getPoint()) <= width)
				{
					count++;
				}
			}
		}
		// The count, a space, then the length formatted by Checks; no cells within reach gives
		// null.
		return count == 0 ? null : count + " " + Checks.format(Double.valueOf(getLength()), 4);
	}

	/** The distance of the point from the nearest segment. */
	public double distanceTo(Point3d p)
	{
		double best = Double.POSITIVE_INFINITY;
		for (int i = 1; i < points.size(); i++)
		{
			Point3d a = points.get(i - 1);
			Point3d b = points.get(i);
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			double len2 = dx * dx + dy * dy + dz * dz;
			// t is where p projects along a→b as a fraction of the segment; a zero-length segment
			// falls back to a.
			double t = len2 == 0.0 ? 0.0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / len2;
			// Clamping keeps q on the segment: for a=(0,0,0), b=(2,0,0) and p=(3,1,0), t=1.5
			// becomes 1, so q=b and the distance is 1.
			t = Math.max(0.0, Math.min(1.0, t));
			Point3d q = new Point3d(a.x + t * dx, a.y + t * dy, a.z + t * dz);
			best = Math.min(best, q.distance(p));
		}
		// Stays infinite when there are fewer than two points.
		return best;
	}
}
