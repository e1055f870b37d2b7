package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform3D2;

/** Builds the transform of something placed at a position and looking along a direction, its top towards up. */
public class ViewTransformBuilder {
	private final Vector3d position = new Vector3d();
	private final Vector3d direction = new Vector3d(0.0, 0.0, -1.0);
	private final Vector3d up = new Vector3d(0.0, 1.0, 0.0);

	public void setPosition(Tuple3d position) {
		this.position.set(position);
	}

	/** The direction to look along and the up vector; each is turned round when its flag is set. */
	public void setOrientation(Vector3d direction, Vector3d up, boolean flipDirection, boolean flipUp) {
		this.direction.set(direction);
		this.up.set(up);
		if (flipDirection) {
			this.direction.negate();
		}
		if (flipUp) {
			this.up.negate();
		}
	}

	/** Columns: x to the right, y up (made square to the direction), z against the direction, then the position. */
	public Transform3D2 build() {
		// z points against the direction, so the default direction (0, 0, -1) gives z = (0, 0, 1).
		Vector3d z = new Vector3d(direction);
		z.negate();
		z.normalize();
		Vector3d x = new Vector3d();
		// Up must not be parallel to the direction: the cross product is then zero and normalizing
		// it yields NaN.
		x.cross(up, z);
		x.normalize();
		Vector3d y = new Vector3d();
		// Already unit length, since z and x are unit and square to each other.
		y.cross(z, x);
		Transform3D2 t = new Transform3D2();
		t.setColumn(0, x.x, x.y, x.z, 0.0);
		t.setColumn(1, y.x, y.y, y.z, 0.0);
		t.setColumn(2, z.x, z.y, z.z, 0.0);
		t.setColumn(3, position.x, position.y, position.z, 1.0);
		return t;
	}
}
