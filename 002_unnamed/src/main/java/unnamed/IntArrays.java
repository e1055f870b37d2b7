package unnamed;

import org.jogamp.vecmath.Matrix4d;

/**
 * Whether a view edits the geometry of the selected element: it does while the view is active. Elements then move their
 * points in the view's frame (its eye placement) instead of their own.
 */
public class IntArrays {
	/** The edit mode: 1 while the view edits, 0 otherwise. */
	public final int mode;
	private final ShapeInfo info;

	public IntArrays(ShapeInfo info) {
		this.info = info;
		// The mode is taken once here; a view activated later does not change an existing
		// instance.
		this.mode = info != null && info.isActive() ? 1 : 0;
	}

	public boolean isActive() {
		return mode != 0;
	}

	public boolean isAttached() {
		return isActive();
	}

	/** The edit frame of the view for the element; null when the view does not edit. */
	public Frame3D frameOf(SceneElement element) {
		// Mode is 1 only with a non-null info, so info is set past this check.
		if (!isActive()) {
			return null;
		}
		Matrix4d view = info.getViewTransform(null);
		Frame3D frame = new Frame3D(view);
		frame.setPosition(info.getPoint(null));
		return frame;
	}

	public Frame3D frameFor(SceneElement element) {
		return frameOf(element);
	}
}
