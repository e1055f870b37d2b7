/*
 * Each released key tells the preferences dialog that its model changed, with the dialog itself as
 * the event's source.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class DirKeyListener extends KeyAdapter {
	private final PreferencesDialog dialog;

	public DirKeyListener(PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dialog.modelChanged(new ModelEvent(dialog));
	}
}
