/*
 * A frame that shows the timer's current date, with a play button that calls setModeOne and a stop
 * button that calls setModeTwo. The label is filled once at construction and again on each timer
 * notification.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The window of a played schedule: the date shown, with buttons to play and stop. */
public class RecordWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	private final TimerController timer;
	private final JLabel dateLabel = new JLabel();

	public RecordWindow(TimerController timer) {
		this.timer = timer;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		JButton play = new JButton("\u25B6");
		play.addActionListener(e -> timer.setModeOne());
		JButton stop = new JButton("\u25A0");
		stop.addActionListener(e -> timer.setModeTwo());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(play);
		buttons.add(stop);
		getContentPane().add(dateLabel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		showDate();
		// The timer may call its listeners off the Swing event thread, so the label update is
		// queued onto it.
		timer.addListener(() -> SwingUtilities.invokeLater(this::showDate));
		pack();
	}

	private void showDate() {
		// %tF prints year-month-day and %<tT reuses the same argument for 24-hour time, with a
		// space on each side.
		dateLabel.setText(String.format(" %tF %<tT ", timer.currentDate()));
	}
}
