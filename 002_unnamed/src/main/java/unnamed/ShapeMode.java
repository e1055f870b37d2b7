package unnamed;

import org.jogamp.vecmath.Matrix4d;

/**
 * How a view edits the selected face: kind 1 moves its corners (the default drag), kind 2 its whole box (a translating
 * or rotating drag); 0 while the view does not edit.
 * An editing view moves the points in its own frame (its eye placement at its centre).
 */
public class ShapeMode {
	/** What the drag moves: 0 nothing, 1 the corners, 2 the box. */
	public final int kind;
	private final ShapeInfo info;

	public ShapeMode(ShapeInfo info) {
		this.info = info;
		ViewState2 mode = ConstraintHandler.getGlobalMode();
		// No view or an inactive view gives 0. No global mode or DEFAULT gives 1. Any other mode
		// gives 2.
		this.kind = info == null || !info.isActive() ? 0 : mode == null || mode == ViewState2.DEFAULT ? 1 : 2;
	}

	public boolean isActive() {
		return kind != 0;
	}

	/** The edit frame of the view for the face; null when the view does not edit. */
	public Frame frameFor(SceneElement element) {
		if (!isActive()) {
			return null;
		}
		Matrix4d view = info.getViewTransform(null);
		// The frame takes the view's axes but is placed at the view's centre, not at its eye.
		Frame frame = new Frame(view);
		frame.setPosition(info.getPoint(null));
		return frame;
	}
}
