/*
 * After each released key, rechecks the owner's value field as a number and stores the result in
 * the owner's flag.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ValueKeyListener extends KeyAdapter {

	final BatchToolFrame owner;

	ValueKeyListener(BatchToolFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.numericValid = owner.validateNumber(owner.valueField);
	}
}
