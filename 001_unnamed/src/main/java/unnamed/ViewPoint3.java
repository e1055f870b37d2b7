package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** The eye frame of a 3D view: its right axis, the point it looks at, its viewing axis and its up axis. */
public class ViewPoint3 {
	/**
	 * The default frame has right along +x and the center at the origin.
	 */
	private final Vector3d right = new Vector3d(1, 0, 0);
	private final Point3d center = new Point3d();
	/**
	 * By default the frame looks along +z with +y up.
	 */
	private final Vector3d view = new Vector3d(0, 0, 1);
	private final Vector3d up = new Vector3d(0, 1, 0);

	/**
	 * Copies the values in, so later changes to the arguments do not reach this frame. No argument
	 * may be null.
	 */
	public void set(Vector3d right, Point3d center, Vector3d view, Vector3d up) {
		this.right.set(right);
		this.center.set(center);
		this.view.set(view);
		this.up.set(up);
	}

	/** Copies the axes into the given vectors; a null argument is skipped. */
	public void getAxes(Vector3d right, Point3d center, Vector3d view, Vector3d up) {
		if (right != null)
			right.set(this.right);
		if (center != null)
			center.set(this.center);
		if (view != null)
			view.set(this.view);
		if (up != null)
			up.set(this.up);
	}
}
