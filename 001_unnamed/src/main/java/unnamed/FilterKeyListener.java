/*
 * Enables the owner's apply filter button whenever a key is released in the field being edited.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FilterKeyListener extends KeyAdapter {

	final BatchToolFrame owner;

	FilterKeyListener(BatchToolFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.applyFilterButton.setEnabled(true);
	}
}
