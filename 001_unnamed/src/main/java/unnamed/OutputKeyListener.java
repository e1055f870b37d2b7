/*
 * Key listener that has the owning options panel validate its output after every key release.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OutputKeyListener extends KeyAdapter {

	final OptionsPanel owner;

	OutputKeyListener(OptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.validateOutput();
	}
}
