/*
 * Config2 tree whose model comes from the default bundle and which exposes the selected item only
 * when it is a TreeNodeValue. Among the value callbacks only onChanged acts, repainting unless the
 * busy flag is set; additions, removals, selection changes and keys are ignored.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

public class NodeTreeTable extends Config2 implements ValueListener, HolderListener
{
	public static final String[] ids;

	// Decodes the string constant
	static
	{
		// Each character is XORed with key 2 combined with a mask picked by its position modulo
		// seven, filling the single ids entry.
		char[] chars = ""
				.toCharArray();
		int index = 0;
		// A string of one character or less is decoded before the bounds check
		boolean checkFirst = chars.length > 1;
		while (!checkFirst || index < chars.length)
		{
			checkFirst = true;
			int mask;
			switch (index % 7)
			{
			case 0:
				mask = 85;
				break;
			case 1:
				mask = 78;
				break;
			case 2:
				mask = 41;
				break;
			case 3:
				mask = 38;
				break;
			case 4:
				mask = 110;
				break;
			case 5:
				mask = 105;
				break;
			default:
				mask = 86;
				break;
			}
			chars[index] = (char) (chars[index] ^ (2 ^ mask));
			index++;
		}
		ids = new String[] { new String(chars).intern() };
	}
	
	public NodeTreeTable(TreeTableModel2 treeTableModel,
			TreeCellRenderer renderer, int maxLevel)
	{
		super(treeTableModel, renderer, maxLevel);
	}

	@Override
	public void onAdded(ValueBox valueBox)
	{

	}

	@Override
	public void onChanged(ValueBox valueBox)
	{
		if (isBusy())
		{
			return;
		}
		repaint();
	}

	@Override
	public void onRemoved(ValueBox valueBox)
	{

	}

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
	}
	
	/**
	 * Returns null when the selected item is null or not a TreeNodeValue, so callers must check
	 * the result.
	 */
	public TreeNodeValue getSelectedNode()
	{
		Exportable node = getSelectedItem();
		if (node instanceof TreeNodeValue)
		{
			return (TreeNodeValue)node;
		}
		return null;
	}

	@Override
	public void keyPressed(KeyEvent keyEvent)
	{
		switch (keyEvent.getKeyCode())
		{
		default:
			break;
		}
	}

	@Override
	public void keyReleased(KeyEvent keyEvent)
	{
	}

	@Override
	public void keyTyped(KeyEvent keyEvent)
	{
	}

	@Override
	protected ExportBundle buildTreeModel()
	{
		return getDefaultBundle();
	}
}
