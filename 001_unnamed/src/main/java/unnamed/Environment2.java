package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** A small window that shows the progress of a job: its message, a bar and the current step. */
public class Environment2 extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final AtomicLong markers = new AtomicLong();

	private final JLabel message = new JLabel();
	/**
	 * A range of 0 to 1000 gives progress steps of 0.1%.
	 */
	private final JProgressBar bar = new JProgressBar(0, 1000);
	private final JLabel status = new JLabel(" ");

	/**
	 * @param showBar   whether the bar is shown
	 * @param showStatus whether the line of the current step is shown
	 */
	public Environment2(Window owner, ModalityType modality, String text, boolean showBar, boolean showStatus, String title) {
		super(owner, title, modality);
		// The close box does nothing, so whoever runs the job has to close the dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		message.setText(text);
		content.add(message, BorderLayout.NORTH);
		bar.setVisible(showBar);
		content.add(bar, BorderLayout.CENTER);
		status.setVisible(showStatus);
		content.add(status, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		// At least 400 pixels wide, whatever pack chose.
		setSize(Math.max(getWidth(), 400), getHeight());
		setLocationRelativeTo(owner);
	}

	/** A marker that no other caller gets. */
	public static String getMarker() {
		// The atomic counter gives concurrent callers distinct markers: "marker-1", "marker-2" and
		// so on.
		return "marker-" + markers.incrementAndGet();
	}

	public void setMessage(String text) {
		// The setters may be called from any thread. The changes run on the event dispatch thread.
		SwingUtilities.invokeLater(() -> message.setText(text));
	}

	/** The part done, from 0 to 1. */
	public void setProgress(float part) {
		// Clamped to 0..1 and computed before handing off. For example, 0.4567 gives 457, 1.5
		// gives 1000 and NaN gives 0.
		int value = Math.round(Math.max(0f, Math.min(1f, part)) * bar.getMaximum());
		SwingUtilities.invokeLater(() -> bar.setValue(value));
	}

	public int getProgressValue() {
		// Read directly, so values still queued by setProgress may not show yet.
		return bar.getValue();
	}

	public void setStatus(String text) {
		// Null or empty text shows as a space, so the label keeps its height.
		SwingUtilities.invokeLater(() -> status.setText(text == null || text.isEmpty() ? " " : text));
	}
}
