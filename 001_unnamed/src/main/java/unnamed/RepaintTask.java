/*
 * Runnable that repaints the panel given at construction each time it runs.
 */
package unnamed;

class RepaintTask implements Runnable {
	final Canvas2 panel;

	RepaintTask(Canvas2 fill) {
		this.panel = fill;
	}

	@Override public void run() {
		this.panel.repaint();
	}
}
