/*
 * Forwards every change event from a numbering control to the import window's
 * onNumberingOptionChanged.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StartNumberListener implements ChangeListener {

	final ImportWindow owner;

	StartNumberListener(ImportWindow owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.onNumberingOptionChanged();
	}
}
