/*
 * Calls markDirty on the settings dialog on every key release, whatever the key, so any typing in
 * a watched field flags the dialog.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class SecondaryKeyListener extends KeyAdapter {
	private final SettingsDialog2 dialog;

	public SecondaryKeyListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dialog.markDirty();
	}
}
