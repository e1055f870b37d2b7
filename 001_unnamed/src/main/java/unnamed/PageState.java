/*
 * Holds mutable state for one page: a model, a cursor, an optional 3D target, status flags,
 * bounds, a payload, a title and a parent point. The reset method returns every field to its
 * default except bounds, whose array and contents stay as they are.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;

public class PageState {

	public Config3 pageModel = null;

	public MouseState cursor = null;
	private Point3d target = null;

	public Point3d getTarget() {
		return target;
	}

	public boolean hasTarget() {
		return target != null;
	}

	public void setTarget(Point3d target) {
		this.target = target;
	}

	public boolean
			visited = false,
			done = false,
			failed = false,
			cancelled = false,
			locked = false,
			pending = false,
			active = false;

	public int[] bounds = new int[2];
	public Object payload = null;
	public boolean enabled = false;

	public String title = null;

	public Point3d parent = null;

	public void reset() {
		pageModel = null;
		cursor = null;
		target = null;
		visited = false;
		done = false;
		failed = false;
		cancelled = false;
		locked = false;
		pending = false;
		active = false;
		payload = null;
		enabled = false;
		title = null;
		parent = null;
	}
}
