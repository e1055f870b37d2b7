/*
 * Refills the owning frame's file table on every key release, so the listing tracks each edit in
 * the field.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SecondaryPathFieldKeyListener extends KeyAdapter {

	final FileTableFrame owner;

	SecondaryPathFieldKeyListener(FileTableFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.fillTable();
	}
}
