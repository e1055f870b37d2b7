package unnamed;

import geometry.Vec3;

/** The offset taken off large coordinates so that the views draw them without losing precision. */
public class OriginShift {
	/**
	 * One shared instance for the whole program.
	 */
	public static OriginShift current = new OriginShift();

	private final Vec3 offset = new Vec3();

	public Vec3 getOffset() {
		return new Vec3(offset);
	}

	public void setOffset(Vec3 value) {
		offset.set(value);
	}

	/** Whether any offset is taken off. */
	public boolean isActive() {
		// Exact zero test: any offset, however small, counts as active.
		return offset.x != 0.0 || offset.y != 0.0 || offset.z != 0.0;
	}
}
