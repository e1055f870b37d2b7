/*
 * Fixed colors for showing success, warning and error states in the user interface.
 */
package unnamed;

import java.awt.Color;

public final class GuiColors {

	public static final Color SUCCESS = new Color(0, 128, 0);
	public static final Color WARNING = Color.ORANGE;
	public static final Color ERROR = Color.RED;

	private GuiColors() {
	}
}
