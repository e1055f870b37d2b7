/*
 * On every resize, runs the action that DialogActions builds from the component, its revalidate
 * method and the name updateOrientation.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ResizeListener extends ComponentAdapter {
	private final Runnable action;

	public ResizeListener(Component component) {
		action = DialogActions.action(component, component::revalidate, "updateOrientation");
	}

	@Override
	public void componentResized(ComponentEvent e) {
		action.run();
	}
}
