package unnamed;

import java.awt.event.InputEvent;
import java.util.List;

import keymap.KeyCombo;
import keymap.ModifierMask;

/** Settings of the 3D walk: the height of the viewer's eyes above the ground, the speeds and the mouse buttons. */
public final class Settings3D {
	/**
	 * Default 1.6, in metres as the human height reads it.
	 */
	private static float earHeight = 1.6f;
	private static List<KeyCombo> keyCombos;

	private Settings3D() {
	}

	public static float getEarHeight() {
		return earHeight;
	}

	public static void setEarHeight(float height) {
		earHeight = height;
	}

	/** The height of the walker, in metres: his eyes are there. */
	public static float getHumanHeight() {
		return earHeight;
	}

	/**
	 * Human height and ear height are one stored value; setting either changes both.
	 */
	public static void setHumanHeight(float height) {
		earHeight = height;
	}

	public static Messages getSectionName() {
		return MouseSettings3D.getCategory();
	}

	/** The mouse buttons that rotate, pan and zoom the 3D views. */
	public static synchronized List<KeyCombo> getKeyCombos() {
		// Built once on the first call. The lock keeps concurrent first calls from building two
		// lists, and List.of makes it immutable.
		if (keyCombos == null) {
			// Left button (1) rotates, right (3) pans, middle (2) zooms.
			keyCombos = List.of(
					new KeyCombo(OptionKey.ROTATE_3D, new Messages("settings.mouse.3d.rotate"),
							new ModifierMask(InputEvent.BUTTON1_DOWN_MASK)),
					new KeyCombo(OptionKey.PAN_3D, new Messages("settings.mouse.3d.pan"),
							new ModifierMask(InputEvent.BUTTON3_DOWN_MASK)),
					new KeyCombo(OptionKey.ZOOM_3D, new Messages("settings.mouse.3d.zoom"),
							new ModifierMask(InputEvent.BUTTON2_DOWN_MASK)));
		}
		return keyCombos;
	}

	/**
	 * The speeds are kept in MouseSettings3D; these methods only forward to it.
	 */
	public static int getRotationSpeed() {
		return MouseSettings3D.getRotationSpeed();
	}

	public static void setRotationSpeed(int degrees) {
		MouseSettings3D.setRotationSpeed(degrees);
	}

	public static int getZoomSpeed() {
		return MouseSettings3D.getZoomSpeed();
	}

	public static void setZoomSpeed(int speed) {
		MouseSettings3D.setZoomSpeed(speed);
	}

	public static boolean isZoomInverted() {
		return MouseSettings3D.isZoomInverted();
	}

	public static void setZoomInverted(boolean inverted) {
		MouseSettings3D.setZoomInverted(inverted);
	}

	public static double getLinearSpeed() {
		return MouseSettings3D.getLinearSpeed();
	}

	public static void setLinearSpeed(double speed) {
		MouseSettings3D.setLinearSpeed(speed);
	}
}
