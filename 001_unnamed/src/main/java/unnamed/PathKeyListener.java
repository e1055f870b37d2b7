/*
 * Builds one action from the owner, its repaint and a list of method names through DialogActions,
 * then runs that action on every released key.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class PathKeyListener extends KeyAdapter {
	private final Runnable action;

	public PathKeyListener(Component owner) {
		action = DialogActions.action(owner, owner::repaint, "updatePath", "refresh", "markDirty", "markModified", "updateImportButton");
	}

	@Override
	public void keyReleased(KeyEvent e) {
		action.run();
	}
}
