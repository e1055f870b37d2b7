/*
 * Tells the import window its numbering option changed on every key release in the watched field,
 * whatever the key.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SeparatorKeyListener extends KeyAdapter {

	final ImportWindow owner;

	SeparatorKeyListener(ImportWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.onNumberingOptionChanged();
	}
}
