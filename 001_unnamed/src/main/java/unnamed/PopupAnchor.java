/*
 * A button that takes the given text as its label.
 */
package unnamed;

import javax.swing.JButton;

public class PopupAnchor extends JButton {

	private static final long serialVersionUID = 1L;

	public PopupAnchor(String text) {
		super(text);
	}
}
