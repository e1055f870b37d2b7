/*
 * Toggle button built like IconButton: text, a tooltip and a class path icon of the given size, or
 * no icon when none is found.
 */
package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class IconToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public IconToggleButton(String text, String icon, int size, String toolTip) {
		super(text);
		ImageIcon image = IconLoader.getIcon(icon, size);
		if (image != null)
			setIcon(image);
		setToolTipText(toolTip);
	}
}
