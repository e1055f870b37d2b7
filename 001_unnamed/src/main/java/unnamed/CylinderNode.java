/*
 * Cylinder between two end points with a radius, served as a scene layer: setEndpoints and
 * setFaces store the geometry, while recompute, distanceTo and render all read those fields. The
 * box changes only in recompute, so call it after setEndpoints.
 */
package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Cylinder;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** The cylinder that draws a round solid: between two end points with a radius, its end caps drawn or not. */
public class CylinderNode extends CloudLayer
{
	private final BaseShape owner;
	private final String key;
	private final Point3d start = new Point3d();
	private final Point3d end = new Point3d();
	private double radius;
	/**
	 * Index 0 is the start cap (Java3D BOTTOM), index 1 the end cap (TOP).
	 */
	private final boolean[] caps = { true, true };
	private final BoundingBox box = new BoundingBox();

	public CylinderNode(BaseShape owner, Camera frame, String key, Object listener)
	{
		this.owner = owner;
		this.key = key;
	}

	public BaseShape getShape()
	{
		return owner;
	}

	public String getAppearanceKey()
	{
		return key;
	}

	public void setEndpoints(Point3d start, Point3d end, double radius)
	{
		this.start.set(start);
		this.end.set(end);
		this.radius = radius;
	}

	/** Which end caps (start, end) are drawn. */
	public void setFaces(boolean[] faces)
	{
		for (int i = 0; i < caps.length && i < faces.length; i++)
		{
			caps[i] = faces[i];
		}
	}

	/** The box around the cylinder, computed again from its ends and radius. */
	@Override
	public void recompute()
	{
		// Copying an empty box drops the old extent; expanding by the radius then covers the
		// mantle on every side.
		box.copyFrom(new BoundingBox());
		box.add(start);
		box.add(end);
		box.expand(radius);
	}

	@Override
	public BoundingBox getBoundingBox()
	{
		return box;
	}

	/** The distance from the point to the cylinder's mantle (negative inside), or to its ends beyond them. */
	@Override
	public double distanceTo(double x, double y, double z)
	{
		Vector3d axis = new Vector3d();
		axis.sub(end, start);
		double length = axis.length();
		// Ends closer than 1e-12 are measured as a sphere of the radius around start.
		if (length < 1e-12)
		{
			return new Point3d(x, y, z).distance(start) - radius;
		}
		axis.scale(1 / length);
		Vector3d toPoint = new Vector3d(x - start.x, y - start.y, z - start.z);
		// along is the point's projection on the unit axis; radial is the perpendicular part,
		// giving the signed mantle distance.
		double along = toPoint.dot(axis);
		Vector3d radial = new Vector3d(axis);
		radial.scale(along);
		radial.sub(toPoint, radial);
		double side = radial.length() - radius;
		// Example: start (0,0,0), end (0,0,2), radius 1, point (0,3,3): along 3, beyond 1, side 2,
		// result hypot(2,1) ≈ 2.24; between the ends beyond is 0 and side is returned.
		double beyond = along < 0 ? -along : along > length ? along - length : 0;
		return beyond > 0 ? Math.hypot(Math.max(side, 0), beyond) : side;
	}

	/** The Java3D cylinder placed between the ends, in the owner's appearance. */
	@Override
	public RenderResult render(RenderContext context, Object owner)
	{
		Vector3d axis = new Vector3d();
		axis.sub(end, start);
		double length = axis.length();
		if (length < 1e-12 || radius <= 0)
		{
			return new RenderResult(null);
		}
		Appearance appearance = RenderContext.appearanceFor(ColorRole.UNSELECTED, key, null, true, null,
				this.owner != null ? this.owner.getColorRole() : null, context, true);
		// Java3D builds the cylinder centred on the origin along +y, 32 sides, one height
		// division.
		Cylinder cylinder = new Cylinder((float) radius, (float) length, Cylinder.GENERATE_NORMALS, 32, 1, appearance);
		cylinder.getShape(Cylinder.TOP).setPickable(caps[1]);
		cylinder.getShape(Cylinder.BOTTOM).setPickable(caps[0]);
		if (!caps[1])
		{
			cylinder.removeChild(cylinder.getShape(Cylinder.TOP));
		}
		if (!caps[0])
		{
			cylinder.removeChild(cylinder.getShape(Cylinder.BOTTOM));
		}
		Vector3d y = new Vector3d(0, 1, 0);
		Vector3d rotationAxis = new Vector3d();
		rotationAxis.cross(y, axis);
		double angle = y.angle(axis);
		Transform3D transform = new Transform3D();
		// The rotation turns +y onto the axis; if they are parallel none is needed, or a half turn
		// about x when the axis points down.
		if (rotationAxis.length() > 1e-12)
		{
			transform.setRotation(new AxisAngle4d(rotationAxis, angle));
		}
		else if (axis.y < 0)
		{
			transform.setRotation(new AxisAngle4d(1, 0, 0, Math.PI));
		}
		transform.setTranslation(new Vector3d((start.x + end.x) / 2, (start.y + end.y) / 2, (start.z + end.z) / 2));
		TransformGroup group = new TransformGroup(transform);
		group.addChild(cylinder);
		return new RenderResult(group);
	}
}
