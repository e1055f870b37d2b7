package unnamed;

/** Default values of the views and shapes. */
public final class Defaults {
	/** The key of the view settings a camera is placed with. */
	public static final String VIEW_SETTING = "view";
	/** The smallest length a shape is drawn with, in metres. */
	public static final double MIN_SIZE = 1.0e-4;

	/** How close measurements lie to be grouped, in metres. */
	public static double groupDistance = 1.0;
	/** The fewest measurements a group has. */
	public static int groupMinimum = 2;
	/** The most measurements a group has. */
	public static int groupMaximum = 100;

	/**
	 * Only static values. The group settings are plain fields that any code may change, unlike the
	 * constants.
	 */
	private Defaults() {
	}
}
