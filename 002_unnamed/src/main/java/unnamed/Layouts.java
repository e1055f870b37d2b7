/*
 * Static holder of a shared maximum size of 250 by 200 and the popup menu now active; it is never
 * instantiated.
 */
package unnamed;

import java.awt.Dimension;
import javax.swing.JPopupMenu;

public final class Layouts {
	public static final Dimension maxSize = new Dimension(250, 200);
	public static JPopupMenu activePopup;

	private Layouts() {
	}
}
