/*
 * When Enter is released in the owner's list-file field, builds a File from the field's text and
 * passes it to setListFile; other keys do nothing.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ListFileFieldKeyListener extends KeyAdapter {

	final FileTableFrame owner;

	ListFileFieldKeyListener(FileTableFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			owner.setListFile(new java.io.File(owner.listFileField.getText()));
	}
}
