package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** A dialog over the main window that shows a message while the work it waits for goes on. */
public class ProgressDialog2 extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel messageLabel;

	public ProgressDialog2(DialogOwner owner, String message, boolean modal) {
		// The message is also the title.
		super(owner, message, modal);
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		messageLabel = new JLabel(message);
		JProgressBar bar = new JProgressBar();
		// Indeterminate: it shows that work goes on, not how far.
		bar.setIndeterminate(true);
		content.add(messageLabel, BorderLayout.NORTH);
		content.add(bar, BorderLayout.CENTER);
		setContentPane(content);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * For a modal dialog this blocks the calling thread until the dialog closes.
	 */
	public void open() {
		setVisible(true);
	}

	/** Redraws the dialog after what it shows changed. */
	public void update() {
		revalidate();
		repaint();
	}
}
