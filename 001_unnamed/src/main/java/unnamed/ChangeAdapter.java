package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Shows the value a parameter panel's field was set to and tells the panel's listeners. */
public class ChangeAdapter implements ChangeListener {
	private final ParameterPanel panel;

	public ChangeAdapter(ParameterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The display is updated before the listeners are told.
		panel.updateDisplay();
		panel.fireListeners();
	}
}
