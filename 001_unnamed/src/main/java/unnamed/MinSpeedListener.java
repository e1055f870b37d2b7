package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Saves the settings dialog's values once the slider is let go. */
class MinSpeedListener implements ChangeListener {
	final Config owner;

	MinSpeedListener(Config owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JSlider && ((JSlider) e.getSource()).getValueIsAdjusting()) {
			return;
		}
		owner.saveSettings();
	}
}
