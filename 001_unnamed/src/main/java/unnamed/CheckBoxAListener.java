package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Saves the settings dialog's values when the check box changes. */
class CheckBoxAListener implements ChangeListener {
	final Config owner;

	CheckBoxAListener(Config owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Button change events also fire on press and rollover, so this saves often.
		owner.saveSettings();
	}
}
