/*
 * Revalidates the options panel's source after every key release it hears.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SourceKeyListener extends KeyAdapter {

	final OptionsPanel owner;

	SourceKeyListener(OptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.validateSource();
	}
}
