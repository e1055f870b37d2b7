package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

/** The document an item links to: where it stands and the transform it is placed by. */
public class LinkedDocument {
	private final Point3d shape;
	private final Matrix4d style;

	public LinkedDocument(Point3d shape, Matrix4d style) {
		// Copied on the way in, so the caller's objects can change later. The shape must not be
		// null, but the style may be.
		this.shape = new Point3d(shape);
		this.style = style != null ? new Matrix4d(style) : null;
	}

	public Point3d getShape() {
		return shape;
	}

	public Matrix4d getStyle() {
		return style;
	}
}
