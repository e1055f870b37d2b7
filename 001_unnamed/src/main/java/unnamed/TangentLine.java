package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A line where a sphere meets a line shape's parallel: a segment through its base point along its direction, as long
 * as the sphere's chord there.
 */
public class TangentLine extends ShapeBase
{
	private final Group2 lineGroup;
	private final Point3f base = new Point3f();
	/**
	 * Starts along +z, so a line has a direction before one is set.
	 */
	private final Vector3d direction = new Vector3d(0, 0, 1);
	private float offset;
	private float halfLength;
	private float sphereRadius;

	public TangentLine(AppState state, Group2 group)
	{
		super(state, null);
		this.lineGroup = group;
	}

	@Override
	public Group2 getGroup()
	{
		// Falls back to the base group when none was given.
		return lineGroup != null ? lineGroup : super.getGroup();
	}

	/** The distance from the sphere's surface to the line's base along the offset. */
	public void setOffset(float offset, boolean notify)
	{
		this.offset = offset;
		update(notify);
	}

	/** Half the length of the segment: the sphere's half chord. */
	public void setHalfLength(float halfLength, boolean notify)
	{
		this.halfLength = halfLength;
		update(notify);
	}

	/** The radius of the sphere the line belongs to. */
	public void setSphereRadius(float radius, boolean notify)
	{
		this.sphereRadius = radius;
		update(notify);
	}

	/** The point the segment is centred on. */
	public void setBase(Tuple3f point, boolean notify)
	{
		base.set(point);
		update(notify);
	}

	/**
	 * A zero vector cannot be normalised and is kept as it is, which puts both ends on the base.
	 * The change is never notified here.
	 */
	public void setDirection(Vector3d dir)
	{
		direction.set(dir);
		if (direction.lengthSquared() > 0)
		{
			direction.normalize();
		}
		update(false);
	}

	public float getOffset()
	{
		return offset;
	}

	public float getHalfLength()
	{
		return halfLength;
	}

	public float getSphereRadius()
	{
		return sphereRadius;
	}

	/**
	 * Rebuilds both ends from the base, direction and half length; offset and sphere radius do not
	 * move them. E.g. base (0,0,0), direction +z and half length 2 give (0,0,-2) and (0,0,2).
	 */
	private void update(boolean notify)
	{
		Point3f a = new Point3f(base);
		Point3f b = new Point3f(base);
		a.scaleAdd(-halfLength, new Point3f(direction), a);
		b.scaleAdd(halfLength, new Point3f(direction), b);
		// A new list each time, so holders of the old list keep the old points.
		points = new java.util.ArrayList<>(java.util.List.of(a, b));
		setChanged(notify);
	}
}
