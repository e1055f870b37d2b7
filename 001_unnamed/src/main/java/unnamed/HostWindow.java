package unnamed;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/** A window that shows a tree to pick from and runs the changes picked there in the background. */
public class HostWindow extends JDialog {
	private static final long serialVersionUID = 1L;

	private final BusyTreeTable table;

	public HostWindow(JFrame parent, TreeRoot root, String title) {
		super(parent, title);
		// Two columns with empty headers.
		DefaultTreeTableModel model = new DefaultTreeTableModel(root.getRootNode(), Arrays.asList("", ""));
		table = new BusyTreeTable(this, model);
		// The root is hidden so its children show at the top, and the whole tree starts expanded.
		table.setRootVisible(false);
		table.expandAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(400, 500);
		setLocationRelativeTo(parent);
	}

	public JXTreeTable getTable() {
		return table;
	}

	/** Runs the task off the event thread; the table waits meanwhile. */
	public void runTask(Runnable task) {
		// The table is disabled so nothing new is picked while the task runs. The task runs off
		// the event thread, so it must not touch Swing directly.
		table.setEnabled(false);
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				task.run();
				return null;
			}

			@Override
			protected void done() {
				table.setEnabled(true);
				table.repaint();
			}
		}.execute();
	}
}
