/*
 * Builds a window, owned by the main window, with four progress bars over two labels in one
 * column. Callers set each bar's percent and caption; the fourth bar's caption is a formatted byte
 * count. The labels show a count and a value with one decimal.
 */
package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/** A small window beside the main window with four gauges for the buffers and the memory. */
public class StatsWindow extends JWindow {

	private static final long serialVersionUID = 1L;

	private final JProgressBar[] gauges = new JProgressBar[4];
	private final JLabel countLabel = new JLabel();
	private final JLabel valueLabel = new JLabel();

	public StatsWindow(MainWindow3 owner) {
		super(owner);
		// A GridLayout with 0 rows and 1 column puts each added component in its own row.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < gauges.length; i++) {
			gauges[i] = new JProgressBar(0, 100);
			gauges[i].setStringPainted(true);
			panel.add(gauges[i]);
		}
		panel.add(countLabel);
		panel.add(valueLabel);
		setContentPane(panel);
		// pack sizes the window to its components once here; later text changes do not call it
		// again.
		pack();
	}

	private void setGauge(int index, String text, int percent) {
		// The percent is clamped to 0..100: -5 shows as 0, and 140 as 100.
		gauges[index].setValue(Math.max(0, Math.min(100, percent)));
		gauges[index].setString(text);
	}

	public void setFirstGauge(int count, int percent) {
		setGauge(0, String.valueOf(count), percent);
	}

	public void setSecondGauge(int count, int percent) {
		setGauge(1, String.valueOf(count), percent);
	}

	public void setThirdGauge(int count, int percent) {
		setGauge(2, String.valueOf(count), percent);
	}

	public void setFourthGauge(long bytes, int percent) {
		setGauge(3, ByteSize.format(bytes), percent);
	}

	public void setCountText(int count) {
		countLabel.setText(String.valueOf(count));
	}

	public void setValueText(float value) {
		// Shows one decimal in the default locale's format: 2.36f shows as 2.4.
		valueLabel.setText(String.format("%.1f", value));
	}
}
