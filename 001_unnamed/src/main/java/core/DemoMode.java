/*
 * Demo modes with display labels; PrefsManager keys patch settings by them.
 */
package core;

public enum DemoMode {
	DISABLED("Disabled"),
	DEMO_PATCH("Demo patch"),
	DEMO_HQ_FLATTEN("Demo HQ flatten"),
	VIRTUAL("Virtual"),
	AUGMENT("Augment");

	private final String displayName;

	DemoMode(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
