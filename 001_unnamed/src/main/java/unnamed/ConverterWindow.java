/*
 * Builds a 450×300 frame holding an empty panel, centred on screen and disposed on close. It stays
 * hidden until a caller makes buildUi visible.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ConverterWindow {

	final JFrame buildUi;

	public ConverterWindow() {
		buildUi = new JFrame();
		buildUi.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		buildUi.getContentPane().add(new JPanel(), BorderLayout.CENTER);
		buildUi.setSize(450, 300);
		buildUi.setLocationRelativeTo(null);
	}
}
