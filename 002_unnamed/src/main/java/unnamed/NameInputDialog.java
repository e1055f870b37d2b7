/*
 * Asks for a name in a modal dialog and hands each OK press to a validator, which gets the dialog
 * itself. The validator reads getInput and either calls setError, which keeps the dialog open and
 * marks the input refused, or closes the dialog; OK never closes it on its own. showFor blocks
 * until the dialog is disposed, then returns the trimmed text, or null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.function.Consumer;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class NameInputDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTextField inputField = new JTextField(24);
	/**
	 * A single space rather than empty text keeps the label's row height, so the dialog does not
	 * jump when an error appears.
	 */
	private final JLabel errorLabel = new JLabel(" ");
	private final Consumer<NameInputDialog> validator;
	private boolean accepted;

	public NameInputDialog(String title, String message, Consumer<NameInputDialog> validator) {
		setTitle(title);
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.validator = validator;

		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel(message), BorderLayout.NORTH);
		content.add(inputField, BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		errorLabel.setForeground(java.awt.Color.RED);
		bottom.add(errorLabel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> {
			accepted = true;
			errorLabel.setText(" ");
			this.validator.accept(this);
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> {
			accepted = false;
			dispose();
		});
		buttons.add(okButton);
		buttons.add(cancelButton);
		bottom.add(buttons, BorderLayout.SOUTH);
		content.add(bottom, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	public String getInput() {
		return inputField.getText().trim();
	}

	public void setError(String message) {
		accepted = false;
		errorLabel.setText(message);
		pack();
	}

	public String showFor(Component parent) {
		// Centres on the parent's window, on the parent itself when it has no window, or on the
		// screen when the parent is null.
		setLocationRelativeTo(parent == null ? null : SwingUtilities.getWindowAncestor(parent) == null ? parent : SwingUtilities.getWindowAncestor(parent));
		setVisible(true);
		return accepted ? getInput() : null;
	}
}
