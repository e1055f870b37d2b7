package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the rows of an info panel out again when the panel changes size. */
class ResizeListener3 extends ComponentAdapter {
	private final InfoPanel panel;

	ResizeListener3(InfoPanel panel) {
		this.panel = panel;
	}

	/**
	 * Every size change, however small, refreshes the whole panel.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		panel.refresh();
	}
}
