/*
 * Enables the owner's search button whenever any key is released; it never disables it.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchFieldKeyListener extends KeyAdapter {

	final MainFrame3 owner;

	SearchFieldKeyListener(MainFrame3 owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.searchButton.setEnabled(true);
	}
}
