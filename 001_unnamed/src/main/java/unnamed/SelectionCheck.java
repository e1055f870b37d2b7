package unnamed;

/**
 * Whether a view edits the geometry of the selected shape: it does while its render context carries an edit frame
 * (a camera). Shapes then move their points in that frame instead of their own.
 */
public class SelectionCheck {
	/** The edit mode: 1 while an edit frame is set, 0 otherwise. */
	public final int mode;
	private final RenderContext context;
	private final Viewer viewer;

	public SelectionCheck(RenderContext context) {
		this.context = context;
		this.viewer = null;
		// Active only with a context that is active and has a camera.
		this.mode = context != null && context.isActive() && context.getCamera() != null ? 1 : 0;
	}

	public SelectionCheck(Viewer viewer) {
		this.context = null;
		this.viewer = viewer;
		// A viewer-based check is never active and serves only isAvailable.
		this.mode = 0;
	}

	/** The edit frame of the active view for the shape; null when no view edits. */
	public static Camera findCamera(BaseShape shape, String modeKey, boolean highlighted) {
		AppState state = AppState.getInstance();
		ViewComponent view = state == null ? null : state.getActiveView();
		// No shape, or an active view without a render context, means nothing is edited.
		if (shape == null || !(view instanceof DebugFlags)) {
			return null;
		}
		SelectionCheck check = new SelectionCheck(((DebugFlags) view).getRenderContext());
		return check.isActive() ? check.editFrame() : null;
	}

	public boolean isActive() {
		return mode != 0;
	}

	/** Whether the view can pick: it draws on a canvas. */
	public boolean isAvailable() {
		if (viewer != null) {
			return viewer.getView().numCanvas3Ds() > 0;
		}
		return context != null && context.getCanvas() != null;
	}

	private Camera editFrame() {
		// A new Camera is built from the context's camera on every call.
		return isActive() ? new Camera(context.getCamera()) : null;
	}

	/**
	 * The shape is ignored; every shape gets the same edit frame.
	 */
	public Camera frameFor(BaseShape shape) {
		return editFrame();
	}

	public Camera frameOf(BaseShape shape) {
		return editFrame();
	}

	public Camera getCameraFor(BaseShape shape) {
		return editFrame();
	}
}
