/*
 * A single process-wide flag that starts off and can only be switched on. The field is volatile,
 * so a thread that reads it after enable returns sees the change.
 */
package features;

public final class FeatureSwitch {
	private static final FeatureSwitch INSTANCE = new FeatureSwitch();

	private volatile boolean enabled;

	private FeatureSwitch() {
	}

	public static FeatureSwitch getInstance() {
		return INSTANCE;
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
