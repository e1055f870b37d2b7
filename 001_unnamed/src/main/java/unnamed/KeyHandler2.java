/*
 * Calls the project dialog's onNameChanged on each key release in the component it listens to.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class KeyHandler2 extends KeyAdapter {
	private final ProjectDialog dialog;

	public KeyHandler2(ProjectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dialog.onNameChanged();
	}
}
