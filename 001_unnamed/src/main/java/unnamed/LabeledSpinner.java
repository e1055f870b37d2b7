/*
 * Wraps a JSpinner in a panel beside a label and re-announces every spinner change as an
 * ActionEvent to its own listeners. In list mode choices is non-null and values travel as indices:
 * getValue maps the shown string back to its index and setValue maps an index to its string. In
 * number mode values travel as ints clamped to the model's range.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

/** A label with a spinner of whole numbers, or of named choices whose value is the choice's index. */
public class LabeledSpinner extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JSpinner spinner;
	private final String[] choices;
	private final EventListenerList actionListeners = new EventListenerList();

	public LabeledSpinner(String label, int minimum, int maximum, int value) {
		// SpinnerNumberModel rejects a start value outside its range, so the value is clamped
		// first; with minimum 1, maximum 10 and value 15 the spinner starts at 10.
		this(label, new JSpinner(new SpinnerNumberModel(Math.max(minimum, Math.min(maximum, value)), minimum, maximum, 1)), null);
	}

	public LabeledSpinner(String label, String[] choices, int selectedIndex) {
		this(label, new JSpinner(new SpinnerListModel(Arrays.asList(choices))), choices);
		// selectedIndex must be a valid index into choices, or this throws; no listener is
		// registered yet, so the change it fires reaches nobody.
		spinner.setValue(choices[selectedIndex]);
	}

	private LabeledSpinner(String label, JSpinner spinner, String[] choices) {
		super(new BorderLayout(4, 0));
		this.spinner = spinner;
		this.choices = choices;
		add(new JLabel(label), BorderLayout.WEST);
		add(spinner, BorderLayout.CENTER);
		// Every change, from the user or from setValue and setMaximum, fires the action listeners.
		spinner.addChangeListener(e -> fireAction());
	}

	public Integer getValue() {
		Object value = spinner.getValue();
		if (choices != null) {
			// With duplicate choices indexOf returns the first match, so a later duplicate reads
			// back as the earlier index.
			return Arrays.asList(choices).indexOf(value);
		}
		return ((Number) value).intValue();
	}

	public void setValue(int value) {
		if (choices != null) {
			spinner.setValue(choices[value]);
		} else {
			SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
			int max = ((Number) model.getMaximum()).intValue();
			int min = ((Number) model.getMinimum()).intValue();
			// Out-of-range values are clamped rather than rejected; with a range of 0 to 5,
			// setValue(9) shows 5.
			spinner.setValue(Math.max(min, Math.min(max, value)));
		}
	}

	public void setMaximum(int maximum) {
		// In list mode there is no maximum, so the call does nothing.
		if (spinner.getModel() instanceof SpinnerNumberModel) {
			SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
			model.setMaximum(maximum);
			// Lowering the maximum below the current value pulls the value down to it, because the
			// model's setMaximum leaves the value unchanged.
			if (((Number) model.getValue()).intValue() > maximum) {
				model.setValue(maximum);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(ActionListener.class, listener);
	}

	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(ActionListener.class, listener);
	}

	private void fireAction() {
		// The command string is the value as text, such as "2" for the third choice.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(getValue()));
		for (ActionListener listener : actionListeners.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}
}
