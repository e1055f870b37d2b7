package unnamed;

import javax.swing.JPanel;

import geometry.Vec3;

/** A 3D view that the mouse zooms: its zoom about a centre, the camera placed from them and the options it is drawn with. */
public class View3D extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The camera and options objects are fixed for the view's life; only their contents change.
	 */
	public final ViewPoint camera = new ViewPoint();
	public final PropertyMap viewOptions = new PropertyMap();
	private final Vec3 center = new Vec3();
	private ViewMode viewMode = ViewMode.DEFAULT;
	private double zoom = 1.0;

	/** The zoom; with {@code inverse} its reciprocal, the size of a pixel. */
	public double getZoom(boolean inverse) {
		// A zoom of 4 gives 0.25 with inverse; a zoom of zero gives infinity, since this is double
		// division.
		return inverse ? 1.0 / zoom : zoom;
	}

	public void setZoom(double zoom, boolean notify) {
		this.zoom = zoom;
		if (notify) {
			// The old value passed is null, so the event fires on every notified call, even when
			// the zoom is unchanged.
			firePropertyChange("zoom", null, zoom);
		}
	}

	public Vec3 getCenter() {
		// A copy is returned so callers cannot move the centre.
		return new Vec3(center);
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	public void setViewMode(ViewMode viewMode) {
		this.viewMode = viewMode;
	}

	public void refreshView() {
		revalidate();
		repaint();
	}

	/** The scene's selection changed: the view is drawn again. */
	public void onSelectionChanged() {
		refreshView();
	}

	/** Where the view's camera stands: the centre it looks at, the zoom and the settings it was placed with. */
	public static class ViewPoint {
		private final Vec3 center = new Vec3();
		private double zoom = 1.0;
		private Scaling scaling;
		private String setting;
		private ViewMode mode;
		private Format input;
		private PropertyMap constraints;
		private PropertyMap options;
		private long version;

		/** Places the camera; with {@code notify} the change counts as a new placement. */
		public void update(Vec3 center, double zoom, Scaling scaling, String setting, ViewMode mode, Format input,
				PropertyMap constraints, PropertyMap options, boolean notify) {
			this.center.set(center);
			this.zoom = zoom;
			this.scaling = scaling;
			this.setting = setting;
			this.mode = mode;
			this.input = input;
			this.constraints = constraints;
			this.options = options;
			if (notify) {
				// The version counts only notified placements; an update without notify changes
				// the fields but not the version.
				version++;
			}
		}
	}
}
