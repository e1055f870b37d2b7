package unnamed;

/** Turns the detail preview on while the point-of-view window is shown, and off when it closes. */
public class DetailActivator implements AppState.EventListener {
	private final PreviewPanel panel;

	public DetailActivator(PreviewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onEvent(EventType2 type, Object data) {
		// Any other event leaves the preview as it is. Only these two change it.
		if (type == EventType2.SHOW_POV_WINDOW) {
			panel.setActive(true);
		} else if (type == EventType2.CLOSE_POV_WINDOW) {
			panel.setActive(false);
		}
	}
}
