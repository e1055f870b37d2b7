/*
 * Asks the file table frame to load its path again on every released key.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PathFieldKeyListener extends KeyAdapter {

	final FileTableFrame owner;

	PathFieldKeyListener(FileTableFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.loadPath();
	}
}
