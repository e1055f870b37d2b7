/*
 * Shows facts about the running Java process in a grid that grows by rows and has two columns, so
 * each pair of labels added by addRow fills one row: a name on the left and its value on the
 * right.
 */
package unnamed;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SystemInfoPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public SystemInfoPanel() {
		super(new GridLayout(0, 2, 8, 2));
		Runtime runtime = Runtime.getRuntime();
		addRow("Java", System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
		addRow("OS", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		addRow("Processors", String.valueOf(runtime.availableProcessors()));
		// Both figures are whole megabytes from integer division, e.g. 268435456 / 1048576 gives
		// 256; the first is the heap now reserved, the second the most the runtime may take.
		addRow("Memory (MB)", runtime.totalMemory() / (1024 * 1024) + " / " + runtime.maxMemory() / (1024 * 1024));
	}

	private void addRow(String name, String value) {
		add(new JLabel(name));
		add(new JLabel(value));
	}
}
