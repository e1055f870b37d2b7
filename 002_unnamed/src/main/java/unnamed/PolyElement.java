package unnamed;

import geometry.Transform3D2;

/** An element of the scene drawn through a path of points: a polyline, or a polygon when the path is closed. */
public class PolyElement extends SceneElement {

	/** Whether the path runs back to its start; whether the element has end caps, side walls, lies in one plane. */
	protected boolean closed;
	protected boolean hasCaps;
	protected boolean hasSides;
	protected boolean planar = true;
	/** Whether the element is aligned to its plane's axes (a rectangle), so that its corners stay right angles. */
	protected boolean aligned;
	/** The placement of the base, the element's own transformation and its inverse. */
	protected Transform3D2 baseTransform = new Transform3D2();
	protected Transform3D2 transform = new Transform3D2();
	protected Transform3D2 inverseTransform = new Transform3D2();

	public PolyElement() {
	}

	public PolyElement(AppContext appContext, Project project) {
		super(appContext, project);
	}

	/** Sets the element's own transformation; the node is placed by it after the base placement. */
	public void setLocalTransform(Transform3D2 xform) {
		transform.set(xform);
		inverseTransform.set(transform);
		inverseTransform.invert();
		Transform3D2 sum = new Transform3D2(transform);
		sum.mul(baseTransform);
		setMatrix(sum);
	}

	/** Places the node by the matrix, telling the change. */
	public void setMatrix(Transform3D2 matrix) {
		setMatrix(matrix, null, true, false, false);
	}
}
