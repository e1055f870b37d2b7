/*
 * Change listener that calls its MainWindow3 owner's updateEnabledState on every state change it
 * receives.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OptionWatcher implements ChangeListener {

	final MainWindow3 owner;

	OptionWatcher(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.updateEnabledState();
	}
}
