package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Coord2;
import geometry.Mode;

/** A cylinder found in the points: its two end points and its radius. */
public class NoteEntry extends Node2 implements Predicate<Tuple3d>
{
	private final Document4 document;
	/**
	 * Index 0 is the first end and index 1 the second. Both are stored in project coordinates.
	 */
	private final Coord2[] points = { new Coord2(), new Coord2() };
	private double radius;
	/**
	 * Locked until finish.
	 */
	private boolean locked = true;
	private boolean finished;
	private Filter filter;
	private final List<String> tags = new ArrayList<>();

	public NoteEntry(Document4 document, Project project)
	{
		super(project, null);
		this.document = document;
	}

	public Document4 getDocument()
	{
		return document;
	}

	/** Sets both ends and the radius. */
	public void setEnds(Coord2 start, Coord2 end, double radius)
	{
		// Copies, so later changes to the caller's points do not move the ends.
		points[0] = new Coord2(start);
		points[1] = new Coord2(end);
		this.radius = radius;
	}

	public Coord2 getPoint(int index, boolean world)
	{
		// A copy, turned into world coordinates only when asked for and there is a project.
		Coord2 p = new Coord2(points[index]);
		if (world && getProject() != null)
		{
			getProject().toWorld(p, false);
		}
		return p;
	}

	public void setPoint(int index, Coord2 point)
	{
		points[index] = new Coord2(point);
	}

	/** The unit vector from the first end to the second. */
	public Mode getAxis(boolean world)
	{
		Point3d a = getPoint(0, world);
		Point3d b = getPoint(1, world);
		// Coinciding ends give a zero vector, left unnormalized.
		Mode axis = new Mode(b.x - a.x, b.y - a.y, b.z - a.z);
		if (axis.lengthSquared() > 0.0)
		{
			axis.normalize();
		}
		return axis;
	}

	/** The diameter. */
	public float getRadius(boolean world)
	{
		// Twice the stored radius. Radius 1.5 at scale 2 gives 6, while getWidth gives 3.
		return (float) (2.0 * radius * scale(world));
	}

	/** The radius. */
	public float getWidth(boolean world)
	{
		return (float) (radius * scale(world));
	}

	/** The length between the ends. */
	public float getDepth(boolean world)
	{
		// Measured between the stored ends, then scaled.
		return (float) (points[0].distance(points[1]) * scale(world));
	}

	private double scale(boolean world)
	{
		// Scale 1 outside world mode or without a project.
		return (world && getProject() != null) ? getProject().getMatrix(false).getScale() : 1.0;
	}

	public List<String> getTags(boolean all)
	{
		// A copy. The filter's description is added only when all is set and a filter exists.
		List<String> result = new ArrayList<>(tags);
		if (all && filter != null)
		{
			result.add(filter.getDescription());
		}
		return result;
	}

	public void addTag(String tag)
	{
		tags.add(tag);
	}

	public void setFilter(Filter filter)
	{
		this.filter = filter;
	}

	public boolean getFlagA()
	{
		return filter != null && filter.isFiles();
	}

	public boolean getFlagB()
	{
		return filter != null && filter.isDirectories();
	}

	public boolean getFlagC()
	{
		return filter != null && filter.isHidden();
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isLocked()
	{
		return locked;
	}

	/** Orders the ends so that the shape has a length, once the ends are set. */
	public void rebuild()
	{
		// Coinciding ends leave the radius untouched. Otherwise a negative radius is made
		// positive.
		if (points[0].distance(points[1]) == 0.0)
		{
			return;
		}
		if (radius < 0.0)
		{
			radius = -radius;
		}
	}

	public void refresh()
	{
		setModified(true);
	}

	public void finish()
	{
		// rebuild runs before finished is set and the lock is released.
		rebuild();
		finished = true;
		locked = false;
	}

	public boolean isFinished()
	{
		return finished;
	}

	/** Tells the project's listeners of the change. */
	public void notifyChange(ModificationType type, boolean flag)
	{
		notifyProject(this, type, flag);
	}

	/** Tells the listeners of the node's project of the change, as the change type of the same name if there is one. */
	static void notifyProject(Node2 node, ModificationType type, boolean flag)
	{
		Project project = node.getProject();
		if (project == null || project.getEvents() == null)
		{
			return;
		}
		try
		{
			// valueOf throws when ChangeType has no constant of that name. Such changes are
			// reported as STRUCTURE_MODIFIED.
			project.getEvents().fire(ChangeType.valueOf(type.name()), node, flag, node);
		}
		catch (IllegalArgumentException e)
		{
			project.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, node, flag, node);
		}
	}

	/** Whether the point lies inside the cylinder. */
	@Override
	public boolean test(Tuple3d p)
	{
		// Uses the stored ends, not world coordinates. A point on the surface counts as inside.
		return distanceToAxis(p, true) <= radius;
	}

	/** The distance of the point from the axis; with {@code clip} points beyond the ends count as far away. */
	public double distanceToAxis(Tuple3d p, boolean clip)
	{
		Vector3d axis = new Vector3d(points[1]);
		axis.sub(points[0]);
		double length = axis.length();
		Vector3d v = new Vector3d(p);
		v.sub(points[0]);
		// With coinciding ends, this is the distance from the first end.
		if (length == 0.0)
		{
			return v.length();
		}
		axis.scale(1.0 / length);
		double along = v.dot(axis);
		// With ends (0,0,0) and (0,0,10), the point (3,0,12) lies 12 along the axis. Clipped that
		// is infinity; unclipped it is 3.
		if (clip && (along < 0.0 || along > length))
		{
			return Double.POSITIVE_INFINITY;
		}
		Vector3d across = new Vector3d(axis);
		across.scale(along);
		v.sub(across);
		return v.length();
	}

	/** How well the points of the samplers lie on the cylinder's surface: their number and mean deviation. */
	@Override
	public Object solve(List<?> samplers, Object region, boolean append, int budget)
	{
		if (samplers == null)
		{
			return null;
		}
		int count = 0;
		double deviation = 0.0;
		for (Object sampler : samplers)
		{
			if (!(sampler instanceof Sampler))
			{
				continue;
			}
			for (Cell cell : ((Sampler) sampler).getCells())
			{
				double d = distanceToAxis(cell.getPoint(), true);
				// Only points within twice the radius count. Each adds its distance from the
				// surface.
				if (d <= 2.0 * radius)
				{
					count++;
					deviation += Math.abs(d - radius);
				}
				// A budget of 0 or less means no cap.
				if (budget > 0 && count >= budget)
				{
					break;
				}
			}
		}
		if (count == 0)
		{
			// Null when there is no sampler or no point near enough.
			return null;
		}
		// The count, a space, then the mean deviation; 12 points with a total of 0.6 give the mean
		// 0.05.
		return count + " " + Checks.format(Double.valueOf(deviation / count), 4);
	}
}
