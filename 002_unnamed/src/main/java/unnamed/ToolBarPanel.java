/*
 * Holds one static text token that any code can set and read.
 */
package unnamed;

public final class ToolBarPanel {
	private static String token;

	private ToolBarPanel() {
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String value) {
		token = value;
	}
}
