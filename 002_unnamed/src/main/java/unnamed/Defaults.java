package unnamed;

/** Default values of the views and shapes. */
public final class Defaults {
	/** The key of the view settings a camera is placed with. */
	public static final String VIEW_SETTING = "view";

	private Defaults() {
	}
}
