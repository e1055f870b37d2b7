/*
 * Runs one prebuilt action on every change event; the action is made once from the dialog, its
 * repaint method and "updateTabIcons".
 */
package unnamed;

import java.awt.Component;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabChangeListener implements ChangeListener {
	private final Runnable action;

	public TabChangeListener(Component dialog) {
		action = DialogActions.action(dialog, dialog::repaint, "updateTabIcons");
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		action.run();
	}
}
