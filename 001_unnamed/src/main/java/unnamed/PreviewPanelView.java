/*
 * A preview panel that also keeps a reference to the main window it was created for.
 */
package unnamed;

/** The preview of the main window's detail area. */
public class PreviewPanelView extends PreviewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Only stored here, and returned through getWindow.
	 */
	private final MainWindow window;

	public PreviewPanelView(MainWindow window, AppState state, DetailMode detailMode, boolean visible, String id) {
		super(state, detailMode, visible, id);
		this.window = window;
	}

	public MainWindow getWindow() {
		return window;
	}
}
