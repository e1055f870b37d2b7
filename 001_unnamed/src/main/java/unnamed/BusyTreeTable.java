/*
 * Tree table that keeps its HostWindow and shows the wait cursor while disabled and the default
 * cursor while enabled, so the busy state is visible.
 */
package unnamed;

import java.awt.Cursor;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

@SuppressWarnings("serial")
class BusyTreeTable extends JXTreeTable
{
	final HostWindow owner;

	BusyTreeTable(HostWindow owner, TreeTableModel treeTableModel)
	{
		super(treeTableModel);
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		setCursor(new Cursor(enabled ? Cursor.DEFAULT_CURSOR : Cursor.WAIT_CURSOR));
	}
}
