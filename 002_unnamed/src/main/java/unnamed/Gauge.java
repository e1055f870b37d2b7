package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** An input of a measure: its current value, the panel that edits it and its label. */
public class Gauge {
	private Measure<?> value;
	private final JPanel panel;
	private final JComponent label;

	public Gauge(Measure<?> value, JPanel panel, JComponent label) {
		this.value = value;
		this.panel = panel;
		this.label = label;
	}

	public Measure<?> getValue() {
		return value;
	}

	/**
	 * Only the value can be replaced; the panel and label stay fixed from construction.
	 */
	public void setValue(Measure<?> value) {
		this.value = value;
	}

	public JPanel getPanel() {
		return panel;
	}

	public JComponent getLabel() {
		return label;
	}
}
