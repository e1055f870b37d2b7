/*
 * A modal dialog for choosing a language from a combo box that starts on the given language. OK
 * copies the box's choice into selectedLanguage, sets both flags and disposes. Cancel or closing
 * the window only disposes. Callers read the public fields once the modal setVisible call returns.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LanguageDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Both flags stay false unless OK was pressed, and OK always sets them together.
	 */
	public boolean accepted;
	public boolean confirmed;
	public String selectedLanguage;

	private final LanguageComboBox languageBox = new LanguageComboBox();

	public LanguageDialog(Frame owner, Icon icon, String language) {
		super(owner, "Language", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		languageBox.setLanguage(language);
		// The field is read back from the box, so it holds what the box shows even when the dialog
		// is cancelled.
		selectedLanguage = languageBox.getLanguage();

		JPanel content = new JPanel(new BorderLayout(8, 8));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		content.add(new JLabel("Language", icon, JLabel.LEADING), BorderLayout.NORTH);
		content.add(languageBox, BorderLayout.CENTER);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> {
			selectedLanguage = languageBox.getLanguage();
			accepted = true;
			confirmed = true;
			dispose();
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		content.add(buttons, BorderLayout.SOUTH);

		setContentPane(content);
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(owner);
	}
}
