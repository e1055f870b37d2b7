package unnamed;

import org.jogamp.vecmath.Matrix4d;

import geometry.Vec3;

/** A stored view: the camera's view matrix and the point it looks at. */
public class ViewPoint {
	private final Matrix4d transform;
	private final Vec3 target;

	public ViewPoint(Matrix4d transform, Vec3 target) {
		// Copied on the way in and out; the transform must not be null, the target may be.
		this.transform = new Matrix4d(transform);
		this.target = target == null ? null : new Vec3(target);
	}

	public Matrix4d getTransform() {
		return new Matrix4d(transform);
	}

	public Vec3 getTarget() {
		return target == null ? null : new Vec3(target);
	}
}
