/*
 * Shows a report file in a modal dialog titled with the file's name. The whole file is read once,
 * as UTF-8, into a read-only text area, and the OK button or the window's close button disposes
 * the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the report that a comparison run wrote. */
public class ConvertTask extends JDialog {

	private static final long serialVersionUID = 1L;

	private final File report;

	public ConvertTask(File report, Window owner) {
		// Application-modal, so the app's other windows are blocked while this dialog is open.
		super(owner, report.getName(), ModalityType.APPLICATION_MODAL);
		this.report = report;
		JTextArea text = new JTextArea(readReport());
		text.setEditable(false);
		JScrollPane scroll = new JScrollPane(text);
		scroll.setPreferredSize(new Dimension(640, 400));
		getContentPane().add(scroll, BorderLayout.CENTER);
		JButton close = new JButton("OK");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	private String readReport() {
		// A missing path or a directory shows empty text; a read error is logged and its message
		// is shown instead.
		if (!report.isFile())
			return "";
		try {
			return new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return e.getMessage();
		}
	}
}
