/*
 * Button with text and a tooltip; its icon is looked up through IconLoader at the given size, and
 * the button shows text only when the icon is missing.
 */
package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class IconButton extends JButton {

	private static final long serialVersionUID = 1L;

	public IconButton(String text, String icon, int size, String toolTip) {
		super(text);
		ImageIcon image = IconLoader.getIcon(icon, size);
		if (image != null)
			setIcon(image);
		setToolTipText(toolTip);
	}
}
