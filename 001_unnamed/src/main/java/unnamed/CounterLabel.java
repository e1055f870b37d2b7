/*
 * Shows a number of seconds as hours, minutes and seconds; hours do not wrap, so 90000 seconds
 * shows as 25:00:00.
 */
package unnamed;

import javax.swing.JLabel;

/** Shows a number of seconds as h:mm:ss. */
public class CounterLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	final MainWindow3 owner;
	private long value;

	public CounterLabel(MainWindow3 owner) {
		this.owner = owner;
		setValue(0);
	}

	/**
	 * The raw value is stored even when negative, but the text clamps to 0:00:00. Example: 3725
	 * shows as 1:02:05.
	 */
	public void setValue(long seconds) {
		value = seconds;
		long s = Math.max(0, seconds);
		setText(String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60));
	}

	public long getValue() {
		return value;
	}
}
