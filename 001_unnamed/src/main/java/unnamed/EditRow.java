package unnamed;

import org.jogamp.vecmath.Matrix4f;

/**
 * One row of a matrix record: the matrix set for it and the item properties captured with it, each counted only
 * once confirmed, and whether the row is ticked.
 */
public class EditRow {
	private Matrix4f matrix;
	private PropertyMap capture;
	private boolean matrixConfirmed;
	private boolean captureConfirmed;
	private boolean checked;

	public Matrix4f getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix4f matrix) {
		this.matrix = matrix;
		// Setting a new matrix clears its confirmation, so hasMatrix stays false until
		// confirmMatrix is called again.
		this.matrixConfirmed = false;
	}

	public void confirmMatrix() {
		// Confirming while no matrix is set leaves the row unconfirmed. The capture follows the
		// same rule.
		matrixConfirmed = matrix != null;
	}

	public boolean hasMatrix() {
		return matrixConfirmed;
	}

	public PropertyMap getCapture() {
		return capture;
	}

	public void setCapture(PropertyMap capture) {
		this.capture = capture;
		this.captureConfirmed = false;
	}

	public void confirmCapture() {
		captureConfirmed = capture != null;
	}

	public boolean hasCapture() {
		return captureConfirmed;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		// Null counts as unticked.
		this.checked = Boolean.TRUE.equals(checked);
	}
}
