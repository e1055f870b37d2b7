/*
 * Process-wide display state in public static volatile fields that any thread may read or write
 * directly, plus an enable flag and an active speed range fixed at 10 to 100 with getters only.
 * The instance from current() holds no state; its colorVariant and depthVariant read the static
 * fields. restoreSavedArrays resets only zoom, scale, centre level and background, leaving the
 * switches, accent colour and enable flag as they are. The converters turn values into slider
 * integers and back.
 */
package unnamed;

import java.awt.Color;

/**
 * The display settings of the views (zoom, scale and level of the left and right view, background colour,
 * rendering switches). Spinners and sliders show zoom, scale and level in hundredths.
 */
public final class DisplaySettings {

	private static final float DEFAULT_ZOOM = 1f;
	private static final float DEFAULT_SCALE = 1f;
	private static final float DEFAULT_LEVEL = 0.5f;
	private static final int DEFAULT_BACKGROUND = 0;
	private static final int DEFAULT_ALPHA = 255;

	public static volatile float leftZoom = DEFAULT_ZOOM;
	public static volatile float rightZoom = DEFAULT_ZOOM;
	public static volatile float leftScale = DEFAULT_SCALE;
	public static volatile float rightScale = DEFAULT_SCALE;
	public static volatile float centerScale = DEFAULT_LEVEL;
	public static volatile int backgroundRed = DEFAULT_BACKGROUND;
	public static volatile int backgroundGreen = DEFAULT_BACKGROUND;
	public static volatile int backgroundBlue = DEFAULT_BACKGROUND;
	public static volatile int backgroundAlpha = DEFAULT_ALPHA;
	public static volatile boolean highContrast;
	public static volatile boolean advancedOptions;
	public static volatile boolean fastRendering;
	public static volatile boolean showTimingInfo;
	public static volatile boolean useLocalScale;
	public static volatile Color accentColor = Colors.ACCENT;
	public static volatile boolean colorVariant;
	public static volatile boolean depthVariant;

	/**
	 * One shared instance for callers that want an object rather than the statics.
	 */
	private static final DisplaySettings CURRENT = new DisplaySettings();

	private static volatile boolean enabled = true;
	private static volatile int activeSpeedMin = 10;
	private static volatile int activeSpeedMax = 100;

	private DisplaySettings() {
	}

	public static DisplaySettings current() {
		return CURRENT;
	}

	public boolean colorVariant() {
		return colorVariant;
	}

	public boolean depthVariant() {
		return depthVariant;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static int getActiveSpeedMin() {
		return activeSpeedMin;
	}

	public static int getActiveSpeedMax() {
		return activeSpeedMax;
	}

	/** Puts zoom, scale, level and background of both views back to their defaults. */
	public static void restoreSavedArrays() {
		// Chained assignment writes the same default into both views' fields.
		leftZoom = rightZoom = DEFAULT_ZOOM;
		leftScale = rightScale = DEFAULT_SCALE;
		centerScale = DEFAULT_LEVEL;
		backgroundRed = backgroundGreen = backgroundBlue = DEFAULT_BACKGROUND;
		backgroundAlpha = DEFAULT_ALPHA;
	}

	public static int zoomToSlider(float zoom) {
		// Rounds to the nearest step: zoom 1.234 gives 123, and sliderToZoom turns that into 1.23,
		// so anything finer than a hundredth is lost.
		return Math.round(zoom * 100f);
	}

	public static float sliderToZoom(int slider) {
		return slider / 100f;
	}

	public static int scaleToSlider(float scale) {
		return Math.round(scale * 100f);
	}

	public static float sliderToScale(int slider) {
		return slider / 100f;
	}

	public static int levelToSlider(float level) {
		// The default level 0.5 gives slider position 50.
		return Math.round(level * 100f);
	}

	public static float sliderToLevel(int slider) {
		return slider / 100f;
	}
}
