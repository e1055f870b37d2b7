/*
 * A table model whose first column holds Boolean values, so a table shows it as checkboxes, and
 * whose other columns hold text.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class SettingsTableModel extends DefaultTableModel
{
	final SettingsPanel2 panel;

	SettingsTableModel(SettingsPanel2 panel, Object[][] rows, String[] columns)
	{
		super(rows, columns);
		this.panel = panel;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return column == 0 ? Boolean.class : String.class;
	}
}
