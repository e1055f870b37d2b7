/*
 * Refreshes the path selection panel each time a key is released in the component it listens to.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class PathKeyListener2 extends KeyAdapter {
	private final PathSelectionPanel panel;

	public PathKeyListener2(PathSelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.refresh();
	}
}
