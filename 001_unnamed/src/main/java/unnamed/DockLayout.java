/*
 * Holds one saved-bounds State per panel in a static identity map, created on the first stateOf
 * call for that panel; State.save snapshots the children's bounds, and applyBounds writes such a
 * map back onto the components.
 */
package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JPanel;

public class DockLayout extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Map<DockLayout, State> STATES = new IdentityHashMap<>();

	public static synchronized State stateOf(DockLayout owner) {
		return STATES.computeIfAbsent(owner, State::new);
	}

	public void applyBounds(Map<Component, Rectangle> bounds) {
		for (Map.Entry<Component, Rectangle> entry : bounds.entrySet())
			entry.getKey().setBounds(entry.getValue());
	}

	public static class State {
		private final DockLayout owner;
		public boolean pending;
		public final Map<Component, Rectangle> bounds = new IdentityHashMap<>();

		State(DockLayout owner) {
			this.owner = owner;
		}

		public void save() {
			bounds.clear();
			for (Component c : owner.getComponents())
				bounds.put(c, c.getBounds());
		}

		/**
		 * Rewrites each saved entry to the child's current position with its saved size, changing
		 * only the map; children with no saved entry are skipped.
		 */
		public void restore() {
			for (Component c : owner.getComponents()) {
				Rectangle r = bounds.get(c);
				if (r != null)
					bounds.put(c, new Rectangle(c.getX(), c.getY(), r.width, r.height));
			}
		}
	}
}
