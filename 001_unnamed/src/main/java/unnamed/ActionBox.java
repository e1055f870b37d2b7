/*
 * Box on a chosen axis holding a Config owner; fire() runs the Runnable given at construction.
 */
package unnamed;

import javax.swing.Box;

final class ActionBox extends Box {
	private static final long serialVersionUID = 1L;
	final Config owner;

	ActionBox(Config owner, int axis, Runnable action) {
		super(axis);
		this.owner = owner;
		this.action = action;
	}

	private final Runnable action;

	public void fire() {
		action.run();
	}
}
