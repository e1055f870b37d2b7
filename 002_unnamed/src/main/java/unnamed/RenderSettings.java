/*
 * The settings are static fields, so a change made in one place is seen everywhere. Flags without
 * an initializer start false, and the quality stays null until setQuality is called.
 */
package unnamed;

import java.awt.Color;

/** The graphics settings of the 3D views. */
public class RenderSettings {
	public static boolean autoDetect = true;
	public static boolean borderless;
	public static boolean colorBlindMode;
	public static boolean fullscreen;
	public static boolean hdrEnabled;
	public static boolean showHud = true;
	public static boolean subtitlesEnabled = true;
	public static boolean tooltipsEnabled = true;
	public static boolean useAltLevels;
	public static boolean verticalSync = true;
	public static Color tintColor = new Color(255, 200, 0);

	private static GraphicsQuality quality;

	public static GraphicsQuality getQuality() {
		return quality;
	}

	public static void setQuality(GraphicsQuality value) {
		quality = value;
	}
}
