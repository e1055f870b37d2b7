package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Tuple3d;

import geometry.Vec3;

/** A box placed by a frame, with its half sizes along the frame's x, y and z axes. */
public class Primitive implements Predicate<Tuple3d>
{
	private final Frame frame;
	private final Project project;
	private final double halfX;
	private final double halfY;
	private final double halfZ;

	private Primitive(Frame frame, Project project, double halfX, double halfY, double halfZ)
	{
		this.frame = new Frame(frame);
		this.project = project;
		this.halfX = halfX;
		this.halfY = halfY;
		this.halfZ = halfZ;
	}

	public static Primitive create(Frame frame, Project project, double halfX, double halfY, double halfZ)
	{
		return new Primitive(frame, project, halfX, halfY, halfZ);
	}

	/** Whether the point lies inside the box. */
	@Override
	public boolean test(Tuple3d point)
	{
		// The point is taken into the frame's axes, where the box test is per axis.
		Vec3 local = frame.toLocal(point);
		// Bounds are inclusive: with halfX 2, a local x of -2 or 2 is inside and 2.01 is not.
		return Math.abs(local.x) <= halfX && Math.abs(local.y) <= halfY && Math.abs(local.z) <= halfZ;
	}

	public Frame getFrame()
	{
		return new Frame(frame);
	}

	public Project getProject()
	{
		return project;
	}
}
