/*
 * On each resize of the component it is attached to, it revalidates and repaints the owner it was
 * given.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentResizeListener extends ComponentAdapter {

	final Component owner;

	ComponentResizeListener(Component owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.revalidate();
		owner.repaint();
	}
}
