package unnamed;

import java.util.Arrays;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/** The model of a tree table: its rows below a root, and the columns it shows. */
public class TreeConfig extends DefaultTreeTableModel
{
	private final String[] columnNames;

	public TreeConfig(TreeTableNode root, String[] columnNames)
	{
		// A null array passes null on; otherwise the columns follow the array's order.
		super(root, columnNames == null ? null : Arrays.asList((Object[]) columnNames));
		this.columnNames = columnNames;
	}

	public String[] getColumnNames()
	{
		// This returns the array that was given, not a copy.
		return columnNames;
	}
}
