/*
 * A view that keeps a camera, a center point, a zoom, a selection and a list of drawn points, and
 * paints an optional grid and a dot for each drawn point. Most setters store their value and ask
 * for a repaint; showing an item, setting a document or resetting the view also revalidate the
 * layout. Both the grid step and the dot positions scale with the zoom, and zoomToFit picks the
 * zoom that fits content of a given size into the view.
 */
package unnamed;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;


import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Point3d;

public class ViewController extends DebugFlags implements ViewComponent {
	private final AppState state;
	private final DetailMode detailMode;
	/**
	 * Points handed to draw, in call order; drawnAt holds the matching screen position at the same
	 * index.
	 */
	private final List<Point3d> drawn = new ArrayList<>();
	private final List<Point2f> drawnAt = new ArrayList<>();
	private Camera camera = new Camera();
	private final Point3d center = new Point3d();
	private DebugFlags document;
	private DockableItem dockable;
	private DockableItem selectedNode;
	/**
	 * Scale used when painting the grid step and the dots; 1 means unscaled.
	 */
	private double zoom = 1.0;
	/**
	 * -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	private boolean autoPick;
	private boolean active;
	private boolean showing;
	private boolean gridVisible;
	private boolean toolsEnabled = true;
	private String viewName;
	private String styleName;
	private String title;
	private String description;

	public ViewController(AppState state, DetailMode detailMode, String title) {
		this.state = state;
		this.detailMode = detailMode;
		this.title = title;
	}

	public AppState getState() {
		return state;
	}

	public DetailMode getDetailMode() {
		return detailMode;
	}

	public Camera getCamera() {
		return camera;
	}

	public ViewerSettings getGrid() {
		// Uses the shown item's own viewer settings when it has them, otherwise the shared
		// instance.
		return dockable != null && dockable.getViewerSettings() != null ? dockable.getViewerSettings() : ViewerSettings.getInstance();
	}

	/** The pane the view draws on: the view itself. */
	public ViewController getPane() {
		return this;
	}

	/** Starts the pane from the default view. */
	public void initialize() {
		setOpaque(true);
		resetView();
	}

	public DebugFlags getDocument() {
		return document;
	}

	public void setDocument(DebugFlags document) {
		this.document = document;
		refreshContent();
	}

	public DockableItem getDockable() {
		return dockable;
	}

	public DockableItem getShownItem() {
		return dockable;
	}

	public DockableItem getSelectedNode() {
		return selectedNode;
	}

	public void setSelectedNode(DockableItem selectedNode) {
		this.selectedNode = selectedNode;
		repaint();
	}

	public void selectItem(DockableItem item) {
		setSelectedNode(item);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Any negative index drops the selected node too; a nonnegative one leaves it as it is.
		if (selectedIndex < 0) {
			selectedNode = null;
		}
		repaint();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void open(DockableItem item, Point3d at, Collection2 scope) {
		showItem(item, at, scope);
	}

	public void showItem(DockableItem item, Point3d at, Collection2 scope) {
		this.dockable = item;
		if (at != null) {
			// Passing -1 keeps the current zoom, since centerOn applies only a positive zoom.
			centerOn(at, scope, -1.0);
		}
		refreshContent();
	}

	public void centerOn(Point3d point, Collection2 scope, double zoom) {
		center.set(point);
		// The center is kept both here and in the camera; getCenter returns a copy of the local
		// one.
		camera.setCenter(point);
		if (zoom > 0) {
			this.zoom = zoom;
		}
		repaint();
	}

	public void restoreView(Point3d point, Collection2 scope, double zoom) {
		centerOn(point, scope, zoom);
	}

	public Point3d getCenter() {
		return new Point3d(center);
	}

	public double getZoom() {
		return zoom;
	}

	/** Sets the zoom at which content of the size fills the view; false while the view has no size. */
	public boolean zoomToFit(double width, double height, double currentZoom) {
		// Returns false without changing the zoom when the content or the view has no size, which
		// also keeps the division below from dividing by zero.
		if (width <= 0 || height <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			return false;
		}
		// The smaller ratio keeps both sides inside: a 400×300 view and 800×300 content give
		// min(0.5, 1.0) = 0.5.
		zoom = Math.min(getWidth() / width, getHeight() / height);
		repaint();
		// True only when the fitted zoom differs from the one the caller passed in.
		return zoom != currentZoom;
	}

	public void resetView() {
		// A new camera replaces the old one; the drawn points and the selected node are left as
		// they are.
		camera = new Camera();
		center.set(0, 0, 0);
		zoom = 1.0;
		selectedIndex = -1;
		refreshContent();
	}

	public void draw(Point3d resource, Collection2 scope, float x, float y) {
		// Each call adds one entry to both lists; nothing in this class removes entries.
		drawn.add(resource);
		drawnAt.add(new Point2f(x, y));
		repaint();
	}

	public List<Point3d> getDrawn() {
		// Returns the live list, not a copy.
		return drawn;
	}

	public void refresh() {
		repaint();
	}

	public void refreshContent() {
		revalidate();
		repaint();
	}

	public void setAutoPick(boolean autoPick) {
		this.autoPick = autoPick;
	}

	public boolean isAutoPick() {
		return autoPick;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
		if (showing) {
			refresh();
		}
	}

	public boolean isViewShowing() {
		return showing;
	}

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
		repaint();
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setToolsEnabled(boolean toolsEnabled) {
		this.toolsEnabled = toolsEnabled;
	}

	public boolean isToolsEnabled() {
		return toolsEnabled;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getViewName() {
		return viewName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
		// The description also becomes the tooltip text.
		setToolTipText(description);
	}

	public String getDescription() {
		return description;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (gridVisible) {
			// The grid step in pixels is the grid scale times the zoom, at least 4: a scale of 10
			// at zoom 0.3 gives 3, raised to 4.
			int step = Math.max(4, (int) Math.round(getGrid().getScale() * zoom));
			g.setColor(getForeground().brighter());
			for (int x = 0; x < getWidth(); x += step) {
				g.drawLine(x, 0, x, getHeight());
			}
			for (int y = 0; y < getHeight(); y += step) {
				g.drawLine(0, y, getWidth(), y);
			}
		}
		g.setColor(getForeground());
		for (Point2f p : drawnAt) {
			// Drawn positions are scaled by the zoom from the view's origin; the center does not
			// shift them.
			int x = (int) Math.round(p.x * zoom);
			int y = (int) Math.round(p.y * zoom);
			// A 5-pixel dot centered on the scaled point.
			g.fillOval(x - 2, y - 2, 5, 5);
		}
	}
}
