package unnamed;

/** A named stored view that can be dragged onto a walk view, which then shows it. */
public class ViewpointItem implements Describable {
	private final String name;
	private final ViewPoint viewPoint;

	public ViewpointItem(String name, ViewPoint viewPoint) {
		this.name = name;
		this.viewPoint = viewPoint;
	}

	public String getName() {
		return name;
	}

	public ViewPoint getViewPoint() {
		return viewPoint;
	}

	/** Puts the viewer's camera at the stored view. */
	public void applyTo(WalkViewer3D viewer) {
		// The stored transform and its target are passed together with the flag true.
		viewer.getCanvas().setViewMatrix(viewPoint.getTransform(), viewPoint.getTarget(), true);
	}

	@Override
	public String toString() {
		// Lists that render items by toString show the name.
		return name;
	}
}
