/*
 * A modeless dialog with a bold heading, a read-only word-wrapped message, the output file name
 * when one is given, and an OK button that disposes it. The heading starts blank and is filled by
 * setHeading after construction. The constructor packs the dialog and centres it over the owner,
 * so the size comes from the initial contents.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Tells the result of a finished job: a heading, the report text and the file the job wrote. */
public class ReportDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * A single space keeps the label one text line tall when pack runs before any heading is set.
	 */
	private final JLabel headingLabel = new JLabel(" ");
	private final JTextArea textArea = new JTextArea(8, 40);

	public ReportDialog(String title, String message, String outputFile, Window owner) {
		super(owner, title, ModalityType.MODELESS);
		headingLabel.setFont(headingLabel.getFont().deriveFont(Font.BOLD));
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setText(message);

		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(headingLabel, BorderLayout.NORTH);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		// Null or empty output names add no label, leaving only the button row.
		if (outputFile != null && !outputFile.isEmpty()) {
			south.add(new JLabel(outputFile), BorderLayout.CENTER);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		JButton close = new JButton("OK");
		close.addActionListener(e -> dispose());
		buttons.add(close);
		south.add(buttons, BorderLayout.EAST);
		panel.add(south, BorderLayout.SOUTH);

		setContentPane(panel);
		// Enter activates OK and closes the dialog.
		getRootPane().setDefaultButton(close);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setHeading(String heading) {
		// Null or empty headings fall back to the same single space, so the row keeps its height.
		headingLabel.setText(heading == null || heading.isEmpty() ? " " : heading);
	}
}
