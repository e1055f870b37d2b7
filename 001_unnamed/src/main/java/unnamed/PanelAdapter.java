package unnamed;

import java.util.EventObject;

/** Tells the selection listeners of a parameter panel that its value changed. */
public class PanelAdapter extends EventObject {
	private static final long serialVersionUID = 1L;

	public PanelAdapter(ParameterPanel panel) {
		super(panel);
	}

	public ParameterPanel getPanel() {
		// The source is always the panel given to the constructor, so this cast holds.
		return (ParameterPanel) getSource();
	}

	/**
	 * The value is read from the panel when this is called, not when the event was made.
	 */
	public Double getValue() {
		return getPanel().getValue();
	}
}
