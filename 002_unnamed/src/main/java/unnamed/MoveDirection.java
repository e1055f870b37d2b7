package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public enum MoveDirection {
	MOVE_LEFT,
	MOVE_RIGHT,
	MOVE_UP,
	MOVE_DOWN,
	MOVE_FORWARD,
	MOVE_BACKWARD;

	/**
	 * Every move is one unit along the camera's axis.
	 */
	private static final double STEP = 1.0;

	/** Moves the presenter's camera one step along its own axes. */
	public void apply(PovPresenter presenter) {
		move(presenter.getCamera());
	}

	/** Moves the camera of the 3D view one step, when the view has a camera. */
	public void apply(DebugFlags view) {
		Camera camera = view.getRenderContext().getCamera();
		if (camera != null) {
			move(camera);
			// A refresh is requested only when there was a camera to move.
			view.setRefreshNeeded(true);
		}
	}

	private void move(Camera camera) {
		Vector3d step;
		switch (this) {
		case MOVE_LEFT:
			step = camera.getXAxis();
			step.negate();
			break;
		case MOVE_RIGHT:
			step = camera.getXAxis();
			break;
		case MOVE_UP:
			step = camera.getYAxis();
			break;
		case MOVE_DOWN:
			step = camera.getYAxis();
			step.negate();
			break;
		case MOVE_FORWARD:
			step = camera.getViewDirection();
			break;
		// Covers MOVE_BACKWARD: the view direction, negated.
		default:
			step = camera.getViewDirection();
			step.negate();
			break;
		}
		step.scale(STEP);
		Point3d position = camera.getPosition();
		position.add(step);
		// The position is set back explicitly after the step is added.
		camera.setPosition(position);
	}
}
