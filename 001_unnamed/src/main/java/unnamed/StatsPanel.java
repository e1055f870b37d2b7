/*
 * Fills a two-column, read-only table with JVM memory figures in whole megabytes, the processor
 * count and the project's display mode. A one-second Swing timer rebuilds the rows. It starts when
 * the panel is added to a displayable hierarchy and stops when it is removed.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/** Shows the memory and processor figures of the running viewer, updated each second while shown. */
public class StatsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final long MB = 1024L * 1024L;

	private final transient ConfigHolder project;
	/**
	 * Cells refuse editing; the constructor removes the header, so the blank column names never
	 * show.
	 */
	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	/**
	 * A Swing timer fires on the event thread, so update can change the model directly.
	 */
	private final Timer timer = new Timer(1000, e -> update());

	public StatsPanel(ConfigHolder project) {
		super(new BorderLayout());
		this.project = project;
		JTable table = new JTable(model);
		table.setTableHeader(null);
		add(new JScrollPane(table), BorderLayout.CENTER);
		update();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Refreshes at once on showing, rather than waiting a second for the first tick.
		update();
		timer.start();
	}

	@Override
	public void removeNotify() {
		// Stopped here so a removed panel is no longer updated every second.
		timer.stop();
		super.removeNotify();
	}

	private void update() {
		Runtime rt = Runtime.getRuntime();
		// Rows are cleared and added again each time, so the table always holds five rows.
		model.setRowCount(0);
		// Integer division rounds down: 1.5 MiB in use shows as 1.
		model.addRow(new Object[] { "Memory used (MB)", (rt.totalMemory() - rt.freeMemory()) / MB });
		model.addRow(new Object[] { "Memory reserved (MB)", rt.totalMemory() / MB });
		model.addRow(new Object[] { "Memory max (MB)", rt.maxMemory() / MB });
		model.addRow(new Object[] { "Processors", rt.availableProcessors() });
		model.addRow(new Object[] { "Display mode", project.getDisplayMode() });
	}
}
