package unnamed;

import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/** A change of the models of the open project: what changed, how far the change has got, and on what. */
public class StateEvent {
	/** How far a change has got. */
	public enum Stage {
		/**
		 * A change reports BEGIN first and END last, with MIDDLE for progress in between.
		 */
		BEGIN,
		MIDDLE,
		END
	}

	private final ChangeType type;
	private final Stage stage;
	private final ModelHolder holder;
	private final Matrix4d matrix;
	private final List<Config3> items;
	private final List<Config3> removedItems;

	public StateEvent(ChangeType type, Stage stage, ModelHolder holder, Matrix4d matrix, List<Config3> items,
			List<Config3> removedItems) {
		this.type = type;
		this.stage = stage;
		this.holder = holder;
		this.matrix = matrix;
		// The matrix and the lists are kept as given, not copied.
		this.items = items;
		this.removedItems = removedItems;
	}

	public ChangeType getType() {
		return type;
	}

	public Stage getStage() {
		return stage;
	}

	public ModelHolder getHolder() {
		return holder;
	}

	/**
	 * Not every change carries a matrix, so check this before using getMatrix.
	 */
	public boolean hasMatrix() {
		return matrix != null;
	}

	public Matrix4d getMatrix() {
		return matrix;
	}

	public List<Config3> getItems() {
		return items;
	}

	public List<Config3> getRemovedItems() {
		return removedItems;
	}
}
