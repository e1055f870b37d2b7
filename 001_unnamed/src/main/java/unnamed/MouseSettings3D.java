/*
 * Keeps the 3D navigation settings in the user preferences, in the node navigation3d below this
 * package's node, so they persist between runs. Each speed, direction and height getter reads the
 * stored value with a default, and each setter writes through at once. The three mouse buttons are
 * reachable only as option values for a settings page, each reading and writing its own key.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.prefs.Preferences;

import options.OptionValue;

/** How the 3D views move under the mouse and keys: speeds, directions, eye height and the mouse buttons. */
public final class MouseSettings3D {
	private static final String ROTATION_SPEED = "rotationSpeed";
	private static final String ZOOM_SPEED = "zoomSpeed";
	private static final String ZOOM_INVERTED = "zoomInverted";
	private static final String LINEAR_SPEED = "linearSpeed";
	private static final String PERSON_HEIGHT = "personHeight";
	private static final String ROTATE_BUTTON = "rotateButton";
	private static final String PAN_BUTTON = "panButton";
	private static final String ZOOM_BUTTON = "zoomButton";

	private static final Preferences prefs = Preferences.userNodeForPackage(MouseSettings3D.class).node("navigation3d");

	private MouseSettings3D() {
	}

	public static Messages getCategory() {
		return new Messages("settings.mouse.3d");
	}

	public static List<OptionValue> getOptions() {
		// Defaults: the left button rotates, the right one pans and the middle one zooms.
		return List.of(button("settings.mouse.3d.rotate", ROTATE_BUTTON, MouseEvent.BUTTON1),
				button("settings.mouse.3d.pan", PAN_BUTTON, MouseEvent.BUTTON3),
				button("settings.mouse.3d.zoom", ZOOM_BUTTON, MouseEvent.BUTTON2));
	}

	private static OptionValue button(String name, String key, int fallback) {
		// The getter reads the stored button on each call, so a change saved elsewhere shows the
		// next time the option is read.
		return new OptionValue(name, key, () -> prefs.getInt(key, fallback), b -> prefs.putInt(key, b));
	}

	/** Degrees per mouse step; the sign gives the direction. */
	public static int getRotationSpeed() {
		// Defaults to 5 when nothing is stored.
		return prefs.getInt(ROTATION_SPEED, 5);
	}

	public static void setRotationSpeed(int degrees) {
		prefs.putInt(ROTATION_SPEED, degrees);
	}

	public static int getZoomSpeed() {
		return prefs.getInt(ZOOM_SPEED, 5);
	}

	public static void setZoomSpeed(Integer speed) {
		// The Integer is unboxed, so passing null throws a NullPointerException.
		prefs.putInt(ZOOM_SPEED, speed);
	}

	public static boolean isZoomInverted() {
		return prefs.getBoolean(ZOOM_INVERTED, false);
	}

	public static void setZoomInverted(boolean inverted) {
		prefs.putBoolean(ZOOM_INVERTED, inverted);
	}

	/** Metres per step when walking. */
	public static double getLinearSpeed() {
		return prefs.getDouble(LINEAR_SPEED, 1.0);
	}

	public static void setLinearSpeed(Double speed) {
		// The Double is unboxed, so passing null throws a NullPointerException.
		prefs.putDouble(LINEAR_SPEED, speed);
	}

	/** The eye height in metres when walking. */
	public static float getPersonHeight() {
		// Defaults to 1.7 metres.
		return prefs.getFloat(PERSON_HEIGHT, 1.7f);
	}

	public static void setPersonHeight(float metres) {
		prefs.putFloat(PERSON_HEIGHT, metres);
	}
}
