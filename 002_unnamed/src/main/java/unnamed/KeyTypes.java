package unnamed;

import java.util.Locale;

public final class KeyTypes {
	private static final String[] PERIODIC_ANGLE_NAMES = { "angle", "rotation", "heading", "yaw", "orientation" };

	private KeyTypes() {
	}

	/** Whether the key names an angle that repeats every half turn. */
	public static boolean isPeriodicAngle(String key) {
		if (key == null) {
			return false;
		}
		// Locale.ROOT keeps the lower-casing the same whatever the default locale is.
		String lower = key.toLowerCase(Locale.ROOT);
		for (String name : PERIODIC_ANGLE_NAMES) {
			// This is a substring match, so a key such as "cameraYawOffset" counts too.
			if (lower.contains(name)) {
				return true;
			}
		}
		return false;
	}
}
