/*
 * Builds a dialog with a message label, a progress bar and a detail label; the bar and the detail
 * line are shown only when asked for. The setters may be called from any thread: each hands its
 * Swing change to the event dispatch thread, or runs it at once when already on it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** A dialog that shows a message and the progress of a job, with an optional line of detail. */
public class MessageDialog extends JDialog
{
	private final JLabel messageLabel;
	/**
	 * A maximum of 1000 gives progress steps of a tenth of a percent.
	 */
	private final JProgressBar progressBar = new JProgressBar(0, 1000);
	private final JLabel detailLabel = new JLabel(" ");

	public MessageDialog(Window owner, ModalityType modality, String title, boolean showProgress, boolean showDetail, String message)
	{
		super(owner, title, modality);
		// A null or empty message becomes a space so the label keeps the height of one line.
		messageLabel = new JLabel(message == null || message.isEmpty() ? " " : message);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(messageLabel, BorderLayout.NORTH);
		progressBar.setVisible(showProgress);
		panel.add(progressBar, BorderLayout.CENTER);
		detailLabel.setVisible(showDetail);
		panel.add(detailLabel, BorderLayout.SOUTH);
		setContentPane(panel);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		// Widens the packed dialog to at least 360 pixels and keeps its packed height.
		setSize(Math.max(getWidth(), 360), getHeight());
		setLocationRelativeTo(owner);
	}

	public JLabel getMessageLabel()
	{
		return messageLabel;
	}

	public void setMessage(String message)
	{
		onEdt(() -> messageLabel.setText(message));
	}

	/** @param progress between 0 and 1 */
	public void setProgress(float progress)
	{
		// Clamps to 0..1, then scales by the maximum: 0.25 gives 250, 1.7 gives 1000 and -0.2
		// gives 0.
		int value = Math.round(Math.max(0f, Math.min(1f, progress)) * progressBar.getMaximum());
		onEdt(() -> progressBar.setValue(value));
	}

	public int getProgressValue()
	{
		// Reads the bar now, which may come before a setProgress queued from another thread has
		// run.
		return progressBar.getValue();
	}

	public void setDetail(String detail)
	{
		onEdt(() -> detailLabel.setText(detail == null || detail.isEmpty() ? " " : detail));
	}

	private static void onEdt(Runnable task)
	{
		if (SwingUtilities.isEventDispatchThread())
			task.run();
		else
			SwingUtilities.invokeLater(task);
	}
}
