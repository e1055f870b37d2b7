package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays its owner out again when the watched component changes size. */
class ResizeListener2 extends ComponentAdapter {
	private final Runnable onResize;

	ResizeListener2(ItemInfoPanel panel) {
		this.onResize = panel::refresh;
	}

	/**
	 * validate only lays out a component that is invalid, so invalidate has to come first, and
	 * repaint then shows the new layout.
	 */
	ResizeListener2(Component owner) {
		this.onResize = () -> {
			owner.invalidate();
			owner.validate();
			owner.repaint();
		};
	}

	@Override
	public void componentResized(ComponentEvent e) {
		onResize.run();
	}
}
