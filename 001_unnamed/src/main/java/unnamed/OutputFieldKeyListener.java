/*
 * Key listener that recolours the owner's output field after each key release: black when its text
 * names an existing directory, red otherwise.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OutputFieldKeyListener extends KeyAdapter {

	final MainFrame3 owner;

	OutputFieldKeyListener(MainFrame3 owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		boolean valid = new java.io.File(owner.outputField.getText()).isDirectory();
		owner.outputField.setForeground(valid ? java.awt.Color.BLACK : java.awt.Color.RED);
	}
}
