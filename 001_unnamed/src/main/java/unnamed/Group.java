package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;

public class Group extends CloudLayer implements Task
{
	private double score;
	private int level = 1;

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
		return super.getParent() instanceof ChildElement parent ? parent : null;
	}

	public boolean isEnabled()
	{
		return !isDisabled();
	}

	/** Whether the line runs on from its last point back to its first. */
	public boolean isClosed()
	{
		return Boolean.TRUE.equals(getProperties().get("closed"));
	}

	public String getComment()
	{
		Object comment = getProperties().get("comment");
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
		float radius = value instanceof Number n ? n.floatValue() : 0f;
		return world ? radius * (float) getWorldTransform().getScale() : radius;
	}

	/** The points of the line, placed in the world with {@code world}. */
	public List<Point3f> getPoints(boolean world)
	{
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

	/** The length of the line along its points. */
	public double getLength()
	{
		List<Point3f> points = getPoints(false);
		double length = 0;
		for (int i = 0; i + 1 < points.size(); i++)
		{
			length += points.get(i).distance(points.get(i + 1));
		}
		return length;
	}

	public float getLineWidth()
	{
		Object value = getProperties().get("lineWidth");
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
