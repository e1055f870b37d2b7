/*
 * A modal dialog with a message line above a header label and a scrollable read-only text area,
 * and an OK button that disposes it. Because the dialog is modal, setVisible(true) blocks the
 * caller until it closes, so setHeader has to be called before the dialog is shown.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the outcome of a job: a message, and its report text under a header. */
public class ResultDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel headerLabel = new JLabel();

	public ResultDialog(String title, String message, String content, Frame owner) {
		super(owner, title, true);
		// Null content becomes an empty text area.
		JTextArea text = new JTextArea(content != null ? content : "");
		text.setEditable(false);
		JScrollPane scroll = new JScrollPane(text);
		// A fixed preferred size lets pack size the dialog the same way whatever the text length.
		scroll.setPreferredSize(new Dimension(480, 260));
		JPanel report = new JPanel(new BorderLayout(0, 4));
		report.add(headerLabel, BorderLayout.NORTH);
		report.add(scroll, BorderLayout.CENTER);
		// The button text comes from the look and feel's defaults under OptionPane.okButtonText.
		JButton close = new JButton(javax.swing.UIManager.getString("OptionPane.okButtonText"));
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		panel.add(report, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		getRootPane().setDefaultButton(close);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setHeader(String header) {
		headerLabel.setText(header);
	}
}
