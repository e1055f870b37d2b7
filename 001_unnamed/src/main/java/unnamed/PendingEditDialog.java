/*
 * Builds a modal dialog over the owner frame, with a read-only table of the controller's pending
 * import items and Remove and OK buttons. Each row gives an item's bucket, name and values. The
 * items field lists the items in the same order as the model's rows. removeSelected uses that
 * order to find the item behind each selected row, takes it out of the pending set, and then
 * rebuilds the table from the controller.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Shows the entries of a pending import before they are committed; the user may take entries out. */
public class PendingEditDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final LineCheckFactory controller;
	/**
	 * No cell can be edited in place; entries change only through Remove.
	 */
	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Group", "Name", "Values" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable table = new JTable(model);
	/**
	 * Row i of the model shows items.get(i); fill resets both together so the two stay in step.
	 */
	private List<ImportItem> items = List.of();

	public PendingEditDialog(JFrame owner, LineCheckFactory controller) {
		super(owner, true);
		this.controller = controller;
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> removeSelected());
		JButton close = new JButton("OK");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(remove);
		buttons.add(close);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		fill();
		pack();
		setLocationRelativeTo(owner);
	}

	JTable getTable() {
		return table;
	}

	private void fill() {
		model.setRowCount(0);
		LineCheckFactory.Pending pending = controller.getPending();
		// With no pending import the list is empty and the loop is skipped, so getBucket is only
		// called on a non-null pending.
		items = pending == null ? List.of() : pending.getItems();
		for (ImportItem item : items) {
			model.addRow(new Object[] { pending.getBucket(item), item.getName(), Arrays.toString(item.getValues()) });
		}
	}

	void removeSelected() {
		LineCheckFactory.Pending pending = controller.getPending();
		int[] rows = table.getSelectedRows();
		if (pending == null || rows.length == 0) {
			return;
		}
		for (int row : rows) {
			// Each view row is converted to its model row before indexing items, so the lookup
			// stays correct if the table is sorted. Every removal uses the list from before the
			// refill, so the indices stay valid until fill runs.
			pending.remove(items.get(table.convertRowIndexToModel(row)));
		}
		fill();
	}
}
