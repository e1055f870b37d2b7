package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Shows the summary of the newly selected tab as the tool tip of the window's search button. */
class SelectionListener2 implements ChangeListener {
	final MainWindow2 owner;

	SelectionListener2(MainWindow2 owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Without the button there is nothing to update, so the change is ignored.
		if (owner.toggleButton != null) {
			owner.toggleButton.setToolTipText(owner.buildSelectionSummary());
		}
	}
}
