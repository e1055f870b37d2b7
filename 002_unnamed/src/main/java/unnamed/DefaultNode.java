/*
 * Tree table node whose user object is a NodeValue; its cells and column count come from that
 * value, and a null value gives no columns.
 */
package unnamed;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/** A row of a tree table, holding its {@link NodeValue}. */
public class DefaultNode extends AbstractMutableTreeTableNode
{
	public DefaultNode(NodeValue value)
	{
		super(value);
	}

	public NodeValue getValue()
	{
		return (NodeValue) getUserObject();
	}

	public void add(DefaultNode child)
	{
		// Inserting at the current child count appends the child after the existing ones.
		insert(child, getChildCount());
	}

	@Override
	public Object getValueAt(int column)
	{
		return getValue() == null ? null : getValue().getCell(column);
	}

	@Override
	public int getColumnCount()
	{
		return getValue() == null ? 0 : getValue().getColumnCount();
	}
}
