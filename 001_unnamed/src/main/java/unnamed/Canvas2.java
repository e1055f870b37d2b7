/*
 * An empty Swing panel with a fixed serialization version.
 */
package unnamed;

import javax.swing.JPanel;

public class Canvas2 extends JPanel {

	private static final long serialVersionUID = 1L;
}
