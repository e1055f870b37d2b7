package unnamed;

/** The names of the actions the item menus offer; none until the settings name some. */
public class ActionSettings {
	/**
	 * Empty, not null, so callers can loop over it without a null check.
	 */
	public static String[] actions = new String[0];

	private ActionSettings() {
	}
}
