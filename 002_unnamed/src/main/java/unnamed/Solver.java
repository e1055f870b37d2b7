/*
 * Steps a command's world transform and keeps the last transform it set. The first apply records
 * the view mode and measure tool and copies the command's transform. The second apply rotates by
 * degrees about the command's own position in ROTATE mode, or moves along the axis in TRANSLATE
 * mode. It does nothing in other modes or while the measure tool is paused.
 */
package unnamed;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Mode;

public class Solver
{
	private final Transform transform = new Transform();
	private ViewState2 mode = ViewState2.DEFAULT;
	private MeasureTool measure;

	public Transform getTransform()
	{
		return transform;
	}

	public void apply(Command command, ViewState2 mode, MeasureTool measure)
	{
		this.mode = mode;
		this.measure = measure;
		transform.set(command.getWorldTransform());
	}

	public void apply(Command command, Mode axis, double amount, Session session)
	{
		if (measure != null && measure.isPaused())
		{
			return;
		}
		Matrix4d world = new Matrix4d(command.getWorldTransform());
		Matrix4d step = new Matrix4d();
		step.setIdentity();
		if (mode == ViewState2.ROTATE)
		{
			// The current position is the translation column of the world matrix.
			Vector3d origin = new Vector3d(world.m03, world.m13, world.m23);
			step.setRotation(new AxisAngle4d(axis, Math.toRadians(amount)));
			step.setTranslation(origin);
			Matrix4d back = new Matrix4d();
			back.setIdentity();
			origin.negate();
			back.setTranslation(origin);
			// Step becomes T(origin)·R·T(−origin), so the rotation turns about the object's
			// position and not about the world origin.
			step.mul(back);
		}
		else if (mode == ViewState2.TRANSLATE)
		{
			// For example, axis (0,0,1) and amount 2 move by (0,0,2).
			Vector3d offset = new Vector3d(axis);
			offset.scale(amount);
			step.setTranslation(offset);
		}
		else
		{
			return;
		}
		// Premultiplying applies the step in world coordinates after the existing transform.
		step.mul(world);
		command.setMatrix(step, command.snapshot(), true, true, true);
		transform.set(step);
	}

	/**
	 * Ignores the result and dispatches only when notify is set and a current session exists.
	 */
	public static void commit(Command command, Result result, boolean notify)
	{
		if (notify && Session.current() != null)
		{
			Session.current().dispatch(command);
		}
	}
}
