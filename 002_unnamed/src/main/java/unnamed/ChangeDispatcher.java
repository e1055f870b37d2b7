package unnamed;

import java.util.EventObject;

/** Tells the listeners of a measure input panel that its value changed. */
public class ChangeDispatcher extends EventObject {
	private static final long serialVersionUID = 1L;

	public ChangeDispatcher(MeasureInputPanel panel) {
		super(panel);
	}

	public MeasureInputPanel getPanel() {
		// The source is always the panel given to the constructor.
		return (MeasureInputPanel) getSource();
	}
}
