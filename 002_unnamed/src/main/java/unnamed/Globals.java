package unnamed;

import java.awt.Component;

/** The window dialogs of the program are shown over, and the title they carry. */
public final class Globals {
	/**
	 * Plain static fields; owner stays null until something assigns it.
	 */
	public static Component owner;
	public static String title = "";

	private Globals() {
	}
}
