package unnamed;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/** Moves and turns the items of the project as seen by its camera. */
public class ProjectEditor {
	private final Camera camera;
	private ViewMode mode = ViewMode.DEFAULT;
	private PropertyMap startState;

	public ProjectEditor(Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return camera;
	}

	/** Starts a transform of the item: remembers its placement for undo. */
	public void beginTransform(Config3 config, ViewMode mode, PropertyMap options) {
		this.mode = mode;
		this.startState = config.snapshot();
	}

	/**
	 * Moves the item {@code amount} along the direction, or in rotate mode turns it {@code amount} radians about
	 * the direction through its own origin.
	 */
	public void applyTransform(Config3 config, Vector3d direction, double amount, Context context) {
		Matrix4d current = new Matrix4d(config.getLocalTransform());
		Vector3d axis = new Vector3d(direction);
		axis.normalize();
		Matrix4d delta = new Matrix4d();
		delta.setIdentity();
		if (mode == ViewMode.ROTATE) {
			Vector3d pivot = new Vector3d();
			current.get(pivot);
			Matrix4d rotation = new Matrix4d();
			rotation.setIdentity();
			rotation.set(new AxisAngle4d(axis, amount));
			Matrix4d back = new Matrix4d();
			back.setIdentity();
			back.setTranslation(pivot);
			Matrix4d to = new Matrix4d();
			to.setIdentity();
			pivot.negate();
			to.setTranslation(pivot);
			delta.mul(back, rotation);
			delta.mul(to);
		} else {
			axis.scale(amount);
			delta.setTranslation(axis);
		}
		delta.mul(current);
		config.applyMatrix(delta, startState != null ? startState : config.snapshot(), true, true);
	}

	/** Ends the transform: the views are told that the item changed. */
	public static void commit(Config3 config, Object target, boolean notify) {
		if (notify) {
			Context.dispatchAction(config);
		}
	}

	public static void applyToConfig(Config3 config, Matrix4d matrix, boolean undoable) {
		config.applyMatrix(matrix, config.snapshot(), true, undoable);
	}

	public static void applyToElement(ChildElement element, Matrix4d matrix, boolean notify) {
		element.applyMatrix(matrix, element.snapshot(), notify, true);
	}
}
