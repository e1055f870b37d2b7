/*
 * A toggle-button model carrying a fixed operation type, so code holding the model can tell which
 * operation it represents.
 */
package unnamed;

import javax.swing.JToggleButton;

public class ActionModel extends JToggleButton.ToggleButtonModel {

	private static final long serialVersionUID = 1L;

	final OperationType operation;

	public ActionModel(OperationType operation) {
		this.operation = operation;
	}

	public OperationType getOperation() {
		return operation;
	}
}
