/*
 * After each key release in a text field, reads its whole text as a path and hands it on as a
 * dropped folder.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InputFieldKeyListener extends KeyAdapter {

	final MainFrame3 owner;

	InputFieldKeyListener(MainFrame3 owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		java.io.File folder = new java.io.File(((javax.swing.JTextField) e.getSource()).getText());
		// Only an existing directory is passed on; paths still being typed, or naming a file, are
		// ignored.
		if (folder.isDirectory())
			owner.onFilesDropped(new java.io.File[] { folder });
	}
}
