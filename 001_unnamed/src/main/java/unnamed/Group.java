package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

public class Group extends CloudLayer implements Task
{
	private double score;
	/**
	 * A new line starts at level 1.
	 */
	private int level = 1;
	private Object owner;

	public Group()
	{
	}

	/** A line of the group's scene, made by the owner (null for none). */
	public Group(Object owner, Group2 group)
	{
		this.owner = owner;
		setScene(group, false, false);
	}

	/** Sets the points of the line and its radius. */
	public void setPath(List<?> path, float radius)
	{
		List<Point2> points = new ArrayList<>();
		for (Object o : path)
		{
			Point2 p = new Point2();
			// Float tuples are copied component by component; any other element must be a Tuple3d,
			// or the cast throws.
			if (o instanceof org.jogamp.vecmath.Tuple3f f)
			{
				p.set(f.x, f.y, f.z);
			}
			else
			{
				p.set((org.jogamp.vecmath.Tuple3d) o);
			}
			points.add(p);
		}
		setPoints(points, false);
		// Stored as a Float property and read back by getRadius.
		setProperty("radius", Float.valueOf(radius), false);
	}

	/** Ends the building of the line: its bounds are worked out and it is no longer pending. */
	public void finishSetup()
	{
		finishBuild();
	}

	public void refresh(boolean notify)
	{
		recompute();
		setModified(true);
	}

	public void notifyChange(ChangeType type, boolean notify)
	{
		setModified(true);
	}

	public double getScore()
	{
		return score;
	}

	public void setScore(double score)
	{
		this.score = score;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	@Override
	public ChildElement getParent()
	{
		// A parent of any other type reads as no parent.
		return super.getParent() instanceof ChildElement parent ? parent : null;
	}

	public boolean isEnabled()
	{
		return !isDisabled();
	}

	/** Whether the line runs on from its last point back to its first. */
	public boolean isClosed()
	{
		// Only a stored Boolean true counts; a missing property means the line is open.
		return Boolean.TRUE.equals(getProperties().get("closed"));
	}

	public String getComment()
	{
		Object comment = getProperties().get("comment");
		// A missing comment gives an empty string, never null.
		return comment == null ? "" : comment.toString();
	}

	/** The collection the group is shown in. */
	public Collection2 getView()
	{
		return getGroup();
	}

	/** The radius of the line, in the world's scale with {@code world}. */
	public float getRadius(boolean world)
	{
		Object value = getProperties().get("radius");
		// A missing radius, or one that is not a number, gives 0.
		float radius = value instanceof Number n ? n.floatValue() : 0f;
		// Scaled by the world transform's uniform scale, so radius 2 under scale 3 gives 6.
		return world ? radius * (float) getWorldTransform().getScale() : radius;
	}

	/** The points of the line, placed in the world with {@code world}. */
	public List<Point3f> getPoints(boolean world)
	{
		// Each point is copied before it is transformed, so the stored points stay unchanged.
		Matrix4f transform = world ? getWorldTransform() : null;
		List<Point3f> out = new ArrayList<>();
		for (Point2 p : getPoints())
		{
			Point3f point = new Point3f(p);
			if (transform != null)
			{
				transform.transform(point);
			}
			out.add(point);
		}
		return out;
	}

	/** Whether the line is finished: drawn to its end rather than still being drawn. */
	public boolean isDefined()
	{
		return !isPending();
	}

	/** The environment of the project the line belongs to. */
	public Environment3 getEnvironment()
	{
		return AppRuntime.getEnvironment();
	}

	public int getVertexCount()
	{
		return getPoints().size();
	}

	/** The point of the line, placed in the world with {@code world}. */
	public Point3f getCoordinate(int index, boolean world)
	{
		// Builds the whole point list on every call; an index out of range throws.
		return getPoints(world).get(index);
	}

	/** The radius of the line. */
	public float getWidth(boolean world)
	{
		return getRadius(world);
	}

	/** The weight of the line in a summary: its length. */
	public double getWeight()
	{
		return getLength();
	}

	/** The points of the line, as {@link #getPoints(boolean)}. */
	public List<Point3f> getSegments(boolean world)
	{
		return getPoints(world);
	}

	/** Sets the points of the line and its radius. */
	public void setSegments(List<?> points, double radius)
	{
		setPath(points, (float) radius);
	}

	public void fireChange(ChangeType type, boolean notify)
	{
		notifyChange(type, notify);
	}

	/**
	 * The points of the line with a new segment joined at one end (0: the start, else the end): the end point becomes the
	 * meeting point of the end segment's line and the new segment's line, and the new segment's far end is added
	 * beyond it. Null with fewer than two points or when the two lines are parallel.
	 */
	public static List<Point3f> computeMargins(List<? extends org.jogamp.vecmath.Tuple3f> points, int index,
			Point3d segmentStart, Point3d segmentEnd, float width, ComponentInfo info, String key, String indent)
	{
		if (points == null || points.size() < 2)
		{
			return null;
		}
		// The input is copied first, so only the returned list carries the change.
		List<Point3f> out = new ArrayList<>();
		for (org.jogamp.vecmath.Tuple3f p : points)
		{
			out.add(new Point3f(p));
		}
		// Index 0 edits the start and any other value edits the end; "before" is the neighbour
		// that fixes the end segment's direction.
		int last = index == 0 ? 0 : out.size() - 1;
		int before = index == 0 ? 1 : out.size() - 2;
		Point3d end = new Point3d(out.get(last));
		Point3d beforeEnd = new Point3d(out.get(before));
		org.jogamp.vecmath.Vector3d endDirection = DistanceCalculator.difference(beforeEnd, end);
		org.jogamp.vecmath.Vector3d segmentDirection = DistanceCalculator.difference(segmentStart, segmentEnd);
		// Null means the two lines have no meeting point; the start of the new segment is then
		// logged when info is given.
		Point3d corner = DistanceCalculator.intersect(beforeEnd, endDirection, segmentStart, segmentDirection, false);
		if (corner == null)
		{
			if (info != null)
			{
				info.log(key, indent + Checks.format(segmentStart, " "), true);
			}
			return null;
		}
		out.set(last, new Point3f(corner));
		// At the start the new point goes in front, so the list stays in order along the line; the
		// result has one point more than the input.
		if (index == 0)
		{
			out.add(0, new Point3f(segmentEnd));
		}
		else
		{
			out.add(new Point3f(segmentEnd));
		}
		return out;
	}

	/** The length of the line along its points. */
	public double getLength()
	{
		List<Point3f> points = getPoints(false);
		double length = 0;
		// The sum of segment lengths in local coordinates; the closing segment of a closed line is
		// not counted.
		for (int i = 0; i + 1 < points.size(); i++)
		{
			length += points.get(i).distance(points.get(i + 1));
		}
		return length;
	}

	public float getLineWidth()
	{
		Object value = getProperties().get("lineWidth");
		// Defaults: line width 1, line style 0 and colour white.
		return value instanceof Number n ? n.floatValue() : 1f;
	}

	public int getLineStyle()
	{
		Object value = getProperties().get("lineStyle");
		return value instanceof Number n ? n.intValue() : 0;
	}

	public java.awt.Color getLineColor()
	{
		java.awt.Color color = getColor();
		return color != null ? color : java.awt.Color.WHITE;
	}
}
