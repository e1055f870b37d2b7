/*
 * Each feature constant carries two switches: enabled, which starts false, and shown, which starts
 * true. Because enum constants are single instances, these switches are program-wide state. Both
 * are volatile, so a change made on one thread is visible to others. Labels and descriptions are
 * looked up in Messages by the constant's name.
 */
package unnamed;

/** Features of the program that are switched on for a device or licence; all start switched off. */
public enum DeviceType {
	TOUCH_SCREEN, SMART_ONLY, EVAL, MSCREATOR, MY4D_EXTENDED, CloudSegmentation, ExportFormat_STEP, ImportAutoload,
	POCFeatures, ProtectedProjectReading, RFTAG, SafeMode, Sharing2All, VolumeObjectCreation, view3D, DebugMode;

	private volatile boolean enabled;
	private volatile boolean shown = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isActive() {
		return enabled;
	}

	public boolean isExtended() {
		return enabled;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public String getName() {
		return name();
	}

	public String getLabel() {
		return Messages.get(name());
	}

	public String getDescription() {
		// The key is the name plus ".description", for example "EVAL.description".
		return Messages.get(name() + ".description");
	}

	public int getCode() {
		return ordinal();
	}

	public boolean isAvailable() {
		return enabled;
	}

	/**
	 * Returns true as soon as any given feature is enabled; first must not be null.
	 */
	public static boolean isAnyEnabled(DeviceType first, DeviceType... more) {
		if (first.isEnabled()) {
			return true;
		}
		for (DeviceType t : more) {
			if (t.isEnabled()) {
				return true;
			}
		}
		return false;
	}
}
