/*
 * Disposes the given frame each time its action fires, for example from a close button or a menu
 * entry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class CloseActionListener implements ActionListener {

	final JFrame frame;

	CloseActionListener(JFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.dispose();
	}
}
