/*
 * Each showNumberFields call rebuilds the dialog's content with one spinner per label, then shows
 * it. OK sets accepted and disposes; Cancel only disposes. Only a modal dialog blocks in
 * setVisible; a non-modal one returns at once with accepted still false, so the result is null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A dialog that asks for whole numbers, one labelled field each, each kept within its limits. */
public class NumberFieldsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final String message;
	/**
	 * Set only by the OK button, and reset just before the dialog is shown.
	 */
	private boolean accepted;

	public NumberFieldsDialog(String title, boolean modal, String message, Frame owner) {
		super(owner, title, modal);
		this.message = message;
	}

	/** Shows the fields and waits; the values entered, or null when the dialog is cancelled. */
	public Integer[] showNumberFields(String[] labels, Integer[] initialValues, Integer[] lowerLimits, Integer[] upperLimits) {
		// All four arrays need at least labels.length entries; the limit entries must not be null,
		// since they are unboxed.
		JPanel fields = new JPanel(new GridLayout(labels.length, 2, 8, 4));
		JSpinner[] spinners = new JSpinner[labels.length];
		for (int i = 0; i < labels.length; i++) {
			int min = lowerLimits[i];
			int max = upperLimits[i];
			// A null initial value takes the lower limit; out-of-range values are clamped, so
			// limits 1 to 10 with 15 give 10. If the lower limit exceeds the upper, the model
			// throws IllegalArgumentException.
			int value = Math.max(min, Math.min(max, initialValues[i] != null ? initialValues[i] : min));
			spinners[i] = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
			fields.add(new JLabel(labels[i]));
			fields.add(spinners[i]);
		}
		// Button texts come from the look and feel's option pane labels.
		JButton ok = new JButton(javax.swing.UIManager.getString("OptionPane.okButtonText"));
		JButton cancel = new JButton(javax.swing.UIManager.getString("OptionPane.cancelButtonText"));
		ok.addActionListener(e -> {
			accepted = true;
			dispose();
		});
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		if (message != null && !message.isEmpty()) {
			content.add(new JLabel(message), BorderLayout.NORTH);
		}
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(getOwner());
		// Reset so that a repeated call starts unaccepted.
		accepted = false;
		setVisible(true);
		if (!accepted) {
			return null;
		}
		Integer[] values = new Integer[labels.length];
		for (int i = 0; i < labels.length; i++) {
			// The cast holds because the model was built from int values and steps by 1.
			values[i] = (Integer) spinners[i].getValue();
		}
		return values;
	}
}
