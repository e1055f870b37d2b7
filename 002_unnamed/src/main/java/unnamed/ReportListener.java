/*
 * On any notification, whatever its source and value, this queues the dialog's validity check onto
 * the Swing event thread.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;
import javax.swing.SwingUtilities;

public class ReportListener implements Observer {
	private final PreferencesDialog dialog;

	public ReportListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void update(Observable source, Object value) {
		SwingUtilities.invokeLater(dialog::updateValidity);
	}
}
