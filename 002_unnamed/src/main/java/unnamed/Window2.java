/*
 * A plain frame with a fixed serialization version and no added behavior.
 */
package unnamed;

import javax.swing.JFrame;

public class Window2 extends JFrame {
	private static final long serialVersionUID = 1L;
}
