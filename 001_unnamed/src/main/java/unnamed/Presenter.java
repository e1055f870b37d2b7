package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/** Presents the application's entity: keeps its export bundle and the window and views that show it. */
public class Presenter extends JPanel implements Scrollable, HubListener {

	/** The fields a search panel over the presenter looks in; none set means all. */
	public static String[] searchFields = new String[0];

	private final AppState app;
	private final ExportBundle bundle = new ExportBundle();
	private JFrame window;
	private Entity entity;
	private TreeTableColumnView view;
	private Component searchPanel;
	private boolean horizontalScrollEnabled;

	public Presenter(AppState app, JFrame window) {
		super(new BorderLayout());
		this.app = app;
		this.window = window;
	}

	public void attach(JFrame window) {
		this.window = window;
	}

	/** Presents the entity: it becomes a part of the bundle. */
	public void attach(Entity entity) {
		// The same entity, or null, adds nothing. A previous entity stays in the bundle.
		if (entity != null && entity != this.entity) {
			this.entity = entity;
			bundle.add(entity);
		}
	}

	public void attach(TreeTableColumnView view) {
		this.view = view;
	}

	public ExportBundle getBundle() {
		return bundle;
	}

	public ExportBundle getModel() {
		return bundle;
	}

	public void setSearchPanel(Component searchPanel) {
		this.searchPanel = searchPanel;
	}

	/** With horizontal scrolling the panel keeps its own width in a scroll pane instead of following the viewport's. */
	public void setHorizontalScrollEnabled(boolean enabled) {
		this.horizontalScrollEnabled = enabled;
		// Revalidating makes the enclosing scroll pane ask again whether the width tracks the
		// viewport.
		revalidate();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Every unit step is 16 pixels, in either direction.
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block step moves one visible page.
		return orientation == javax.swing.SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return !horizontalScrollEnabled;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// The height never follows the viewport, so a taller panel scrolls vertically.
		return false;
	}

	/** Shows the panel: its window comes to the front and the panel takes the focus. */
	public void bringToFront() {
		java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
		// Outside any window, only the focus request is made.
		if (w != null) {
			w.setVisible(true);
			w.toFront();
		}
		requestFocusInWindow();
	}
}
