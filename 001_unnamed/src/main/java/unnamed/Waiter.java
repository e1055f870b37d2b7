package unnamed;

import java.awt.BorderLayout;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** A window that shows each image rotation job in a loader panel and waits for the user's answer. */
public class Waiter extends JFrame implements AsyncJobFactory {

	private static final long serialVersionUID = 1L;

	private final LoaderPanel panel;

	public Waiter(String title) {
		super(title);
		// Closing only hides the window, so the frame and its panel remain for the next job.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		panel = new LoaderPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		setSize(1200, 700);
		setLocationRelativeTo(null);
	}

	@Override
	public Future<Boolean> startJob(ImageRotator rotator) {
		// Showing the window goes to the event thread. The job starts at once and may run before
		// the window appears.
		SwingUtilities.invokeLater(() -> setVisible(true));
		return panel.startJob(rotator);
	}
}
