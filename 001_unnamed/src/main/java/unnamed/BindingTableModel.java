/*
 * Table model whose every column reports String as its class and whose cells all refuse editing;
 * it keeps the binding it was made for.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class BindingTableModel extends DefaultTableModel
{
	final TableBinding binding;

	BindingTableModel(TableBinding binding, Object[][] data, String[] columnNames)
	{
		super(data, columnNames);
		this.binding = binding;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
