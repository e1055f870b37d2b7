/*
 * Feature switches, each with a fixed primary mark and an enabled flag set at run time; labels and
 * details are built from the constant's name.
 */
package unnamed;

public enum ExportFormat {
	AutoDetection(true), CloudSegmentation(true), DEMOL_EDIT(false), DEMOL_VIEW(false), DebugMode(false), EVAL(false),
	ExportFormat_STEP(true), ImportAutoload(false), MSCREATOR(true), MSCREATOR_SCAN(true), MY4D_EXTENDED(true),
	ObjectConstruction(true), PLATINE_DETECTION(true), POCFeatures(false), ProtectedProjectReading(true), RFTAG(true),
	SMART_ONLY(false), SafeMode(false), TOUCH_SCREEN(false), VolumeObjectCreation(true), view3D(true);

	private final boolean primary;
	/**
	 * Volatile so a change made on one thread is seen by readers on others; it starts false until
	 * setEnabled is called.
	 */
	private volatile boolean enabled;

	ExportFormat(boolean primary) {
		this.primary = primary;
	}

	/**
	 * True at the first enabled format; false when none is enabled or no arguments are given.
	 */
	public static boolean anyEnabled(ExportFormat... formats) {
		for (ExportFormat format : formats) {
			if (format.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	public String getLabel() {
		return name().replace('_', ' ');
	}

	public String getDetails() {
		// A non-primary format shows its name in brackets, e.g. "(DebugMode)"; a primary one shows
		// an empty string.
		return primary ? "" : "(" + name() + ")";
	}

	public boolean isPrimary() {
		return primary;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isActive() {
		return enabled;
	}

	public boolean isAvailable() {
		return enabled;
	}

	public boolean isSupported() {
		return enabled;
	}

	public boolean isTouch() {
		return this == TOUCH_SCREEN && enabled;
	}
}
