package unnamed;

/** Settings of the 3D walk: the height of the viewer's eyes above the ground. */
public final class Settings3D {
	private static float earHeight = 1.6f;

	private Settings3D() {
	}

	public static float getEarHeight() {
		return earHeight;
	}

	public static void setEarHeight(float height) {
		earHeight = height;
	}
}
