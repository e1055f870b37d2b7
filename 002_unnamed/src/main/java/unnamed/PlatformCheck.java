/*
 * Static checks of the running platform: whether the OS name starts with "windows", and whether
 * translucent windows are unavailable.
 */
package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.Locale;

public final class PlatformCheck {
	private PlatformCheck() {
	}

	public static boolean isWindows() {
		// The root locale keeps the lower-casing independent of the default locale.
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}

	public static boolean check() {
		return isWindows();
	}

	public static boolean isRestricted() {
		// A headless setup counts as restricted, and the check returns before any screen device is
		// queried.
		if (GraphicsEnvironment.isHeadless()) {
			return true;
		}
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		return !device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
	}
}
