/*
 * Makes the batch tool frame load its source again on each released key.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PathKeyListener3 extends KeyAdapter {

	final BatchToolFrame owner;

	PathKeyListener3(BatchToolFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.loadSource();
	}
}
