/*
 * Observer that, on any update, schedules the settings dialog's validateInputs on the Swing event
 * thread; the source and value are ignored.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;
import javax.swing.SwingUtilities;

public class ParameterHandler implements Observer {
	private final SettingsDialog2 dialog;

	public ParameterHandler(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void update(Observable source, Object value) {
		SwingUtilities.invokeLater(dialog::validateInputs);
	}
}
