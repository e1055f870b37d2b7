/*
 * Keeps an item map's search index in step with a table's selected row, registering itself on the
 * table's selection model when built.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSync implements ListSelectionListener
{
	private final JTable table;
	private final ItemMap map;

	TableSync(JTable table, ItemMap map)
	{
		this.table = table;
		this.map = map;
		table.getSelectionModel().addListSelectionListener(this);
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting() || map == null)
		{
			return;
		}
		int row = table.getSelectedRow();
		if (row < 0)
		{
			map.setSearchIndex(-1);
			return;
		}
		// Column 0 of the model row holds a 1-based position, so the index is one less: position 3
		// gives search index 2. No selection gives -1.
		Object position = table.getModel().getValueAt(table.convertRowIndexToModel(row), 0);
		map.setSearchIndex(Integer.parseInt(String.valueOf(position)) - 1);
	}
}
