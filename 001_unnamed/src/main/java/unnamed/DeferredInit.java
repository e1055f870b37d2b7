package unnamed;

/** Draws the model view's scene once its panel has finished building, on the event thread. */
public class DeferredInit implements Runnable {
	private final ModelViewPanel panel;

	public DeferredInit(ModelViewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		// Draws the scene again on each call, so queue it only once the panel is built.
		panel.refreshScene(true);
	}
}
