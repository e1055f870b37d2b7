package unnamed;

import java.util.Arrays;

import org.jogamp.vecmath.Point3d;

/**
 * A box given in a frame (the origin and axes of a camera, the world's without one) that selects what lies inside it.
 */
public class ItemRule extends CloudLayer
{
	private Camera frame;
	private Group2 group;
	private final double[] min = new double[3];
	private final double[] max = new double[3];
	/**
	 * All six faces are drawn until setFaces says otherwise.
	 */
	private final boolean[] faces = { true, true, true, true, true, true };
	private final BoundingBox worldBounds = new BoundingBox();

	/** @param frame frame of the box, or null for the world axes */
	public ItemRule(Camera frame, Group2 group)
	{
		// The rule keeps a new Camera built from the frame, not the caller's instance; null means
		// world axes.
		this.frame = frame == null ? null : new Camera(frame);
		this.group = group;
	}

	/** A rule of the box for a layer; null when the box is not valid. */
	public static ItemRule of(BoundingBox box, Object layer)
	{
		if (!BoundingBox.isValid(box))
			return null;
		ItemRule rule = new ItemRule(null, null);
		// The corners must be set before refresh, which builds the world bounds from them.
		rule.setBounds(box);
		rule.setProperty("layer", layer, false);
		rule.refresh();
		return rule;
	}

	/** A rule of a world box; null when the box is not valid. */
	public static ItemRule create(BoundingBox box, Group2 group)
	{
		if (!BoundingBox.isValid(box))
			return null;
		ItemRule rule = new ItemRule(null, group);
		rule.setBounds(box);
		rule.refresh();
		return rule;
	}

	/** A box about the frame's origin with the given half sizes along its axes. */
	public static ItemRule create(Camera frame, Group2 group, double halfX, double halfY, double halfZ)
	{
		ItemRule rule = new ItemRule(frame, group);
		rule.resize(frame, -halfX, -halfY, -halfZ, halfX, halfY, halfZ);
		return rule;
	}

	/** A box about the camera with the given half sizes, for a rendering of the environment's scene. */
	public static ItemRule create(Camera camera, Environment3 environment, double halfWidth, double halfHeight, float halfDepth)
	{
		return create(camera, (Group2) null, halfWidth, halfHeight, halfDepth);
	}

	/**
	 * A box about the frame's origin of the given full sizes, named after the label, drawn with the given materials.
	 */
	public static ItemRule create(Camera frame, Group2 group, double width, double depth, double height, String label,
			Object source, boolean visible, boolean editable, Object... materials)
	{
		// Full sizes are halved: a width of 4 gives x from -2 to 2.
		ItemRule rule = create(frame, group, 0.5 * width, 0.5 * depth, 0.5 * height);
		rule.setName(label, false);
		rule.setVisible(visible);
		rule.setProperty("source", source, false);
		rule.setProperty("editable", editable);
		rule.setProperty("materials", Arrays.asList(materials), false);
		return rule;
	}

	/** A box of the given corners in the frame, named after the label. */
	public static ItemRule createBox(Camera frame, Group2 group, double minX, double minY, double minZ, double maxX,
			double maxY, double maxZ, String label, float opacity, boolean visible, boolean editable,
			boolean selectable, boolean labelled, boolean bounded)
	{
		ItemRule rule = new ItemRule(frame, group);
		rule.resize(frame, minX, minY, minZ, maxX, maxY, maxZ);
		rule.setName(label, false);
		rule.setVisible(visible);
		rule.setProperty("opacity", opacity, false);
		rule.setProperty("editable", editable);
		rule.setProperty("selectable", selectable);
		rule.setProperty("labelled", labelled);
		rule.showBounds = bounded;
		return rule;
	}

	/** Takes the box in world coordinates; in the rule's frame it becomes the box around the given one. */
	public void setBounds(BoundingBox box)
	{
		// An invalid box leaves the corners as they were; the world bounds change only at the next
		// refresh.
		if (!BoundingBox.isValid(box))
			return;
		Point3d lo = box.getMin();
		Point3d hi = box.getMax();
		// Starting at the infinities lets the first corner set both min and max.
		Arrays.fill(min, Double.POSITIVE_INFINITY);
		Arrays.fill(max, Double.NEGATIVE_INFINITY);
		// Each bit of c picks lo or hi on one axis: c = 5 gives (hi.x, lo.y, hi.z).
		for (int c = 0; c < 8; c++) {
			Point3d corner = new Point3d((c & 1) == 0 ? lo.x : hi.x, (c & 2) == 0 ? lo.y : hi.y, (c & 4) == 0 ? lo.z : hi.z);
			// In a rotated frame the result is the box around the eight corners, which can be
			// larger than the given box.
			Point3d local = frame == null ? corner : frame.toLocal(corner);
			double[] v = { local.x, local.y, local.z };
			for (int i = 0; i < 3; i++) {
				min[i] = Math.min(min[i], v[i]);
				max[i] = Math.max(max[i], v[i]);
			}
		}
	}

	/** Sets the frame and the corners of the box in it. */
	public void setBounds(Camera frame, double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
	{
		this.frame = frame == null ? null : new Camera(frame);
		// Each axis is sorted, so the corners may come in either order.
		min[0] = Math.min(minX, maxX);
		min[1] = Math.min(minY, maxY);
		min[2] = Math.min(minZ, maxZ);
		max[0] = Math.max(minX, maxX);
		max[1] = Math.max(minY, maxY);
		max[2] = Math.max(minZ, maxZ);
	}

	/** Sets the frame and corners and updates the world bounds. */
	public void resize(Camera frame, double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
	{
		setBounds(frame, minX, minY, minZ, maxX, maxY, maxZ);
		refresh();
	}

	/** Which faces of the box are drawn. */
	public void setFaces(boolean[] faces)
	{
		// At most six values are copied; a shorter array leaves the other faces as they were.
		for (int i = 0; i < this.faces.length && i < faces.length; i++)
			this.faces[i] = faces[i];
	}

	public boolean[] getFaces()
	{
		// This returns a copy, so changing it does not change the drawn faces.
		return faces.clone();
	}

	/** Recomputes the world bounds from the corners of the box. */
	public void refresh()
	{
		BoundingBox box = new BoundingBox();
		// An invalid box leaves the world bounds as a new box with no points added.
		if (isValid())
			for (int c = 0; c < 8; c++) {
				double x = (c & 1) == 0 ? min[0] : max[0];
				double y = (c & 2) == 0 ? min[1] : max[1];
				double z = (c & 4) == 0 ? min[2] : max[2];
				box.add(frame == null ? new Point3d(x, y, z) : frame.toWorld(x, y, z));
			}
		// The result is copied into the same instance, so bounds handed out by getBounds see the
		// change.
		worldBounds.copyFrom(box);
		setModified(true);
	}

	/** Sets the name of the style the box is drawn in. */
	public void setStyle(String style, boolean notify)
	{
		setProperty("style", style, notify);
	}

	/** The frame of the box; the world's axes without one. */
	public Camera getCamera()
	{
		// This builds a new Camera on every call; changing it does not move the box.
		return frame == null ? new Camera() : new Camera(frame);
	}

	/** The size along the frame's x axis, or half of it. */
	public double getX(boolean half)
	{
		return size(0, half);
	}

	public double getY(boolean half)
	{
		return size(1, half);
	}

	public double getZ(boolean half)
	{
		return size(2, half);
	}

	private double size(int axis, boolean half)
	{
		double s = isValid() ? max[axis] - min[axis] : 0.0;
		return half ? 0.5 * s : s;
	}

	/** Whether the box has a size along all three axes. */
	@Override
	public boolean isValid()
	{
		// A flat box is invalid, and so is a new rule, whose corners are all zero.
		return max[0] > min[0] && max[1] > min[1] && max[2] > min[2];
	}

	public boolean isEnabled()
	{
		return isValid() && !isDisabled();
	}

	@Override
	public boolean contains(double x, double y, double z)
	{
		if (!isValid())
			return false;
		Point3d p = frame == null ? new Point3d(x, y, z) : frame.toLocal(new Point3d(x, y, z));
		// Bounds are inclusive: a point on a face counts as inside.
		return p.x >= min[0] && p.x <= max[0] && p.y >= min[1] && p.y <= max[1] && p.z >= min[2] && p.z <= max[2];
	}

	/** The world box around the rule's box. */
	@Override
	public BoundingBox getBounds()
	{
		// This is the live instance, which refresh updates in place.
		return worldBounds;
	}

	@Override
	public Group2 getGroup()
	{
		// Falls back to the layer's own group when none was given.
		return group != null ? group : super.getGroup();
	}
}
