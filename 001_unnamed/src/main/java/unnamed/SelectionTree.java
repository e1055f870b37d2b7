/*
 * Config2 tree tied to a CoordinateProject. Choosing an ItemLookup loads it into the project, then
 * announces it as added to every item listener of the project's model while the busy flag is
 * raised. When this tree receives an added event while not busy, it adds the item's path to the
 * current selection. That happens only if the item has a target and is found both in the export
 * bundle and among the model's nodes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class SelectionTree extends Config2 implements ItemListener3,
		ActionListener
{
	private CoordinateProject owner = null;
	private final static String logTag;

	// Decodes the string constant
	static
	{
		// Each character is XORed with key 99 combined with a mask picked by its position modulo
		// seven, giving the log tag that onItemAdded prints whenever it is not busy.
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
				mask = 41;
				break;
			case 2:
				mask = 104;
				break;
			case 3:
				mask = 24;
				break;
			case 4:
				mask = 97;
				break;
			case 5:
				mask = 75;
				break;
			default:
				mask = 23;
				break;
			}
			chars[index] = (char) (chars[index] ^ (99 ^ mask));
			index++;
		}
		logTag = new String(chars).intern();
	}

	public CoordinateProject getOwner()
	{
		return owner;
	}

	public SelectionTree(CoordinateProject coordinateProject, TreeTableModel2 treeTableModel,
			TreeCellRenderer renderer, int maxLevel)
	{
		super(treeTableModel, renderer, maxLevel);

		this.owner = coordinateProject;
	}
	
	@Override
	public void onItemAdded(ItemEvent3 evt)
	{
		if (isBusy())
		{
			return;
		}

		System.out.println(logTag);

		if (!(evt.getItem() instanceof ItemLookup lookupItem))
		{
			return;
		}

		if (lookupItem.getTarget() == null)
		{
			return;
		}

		TreeTableModel2 treeTableModel = getNodeModel();

		// An item absent from the export bundle is ignored before any selection work.
		if (treeTableModel.getExportBundle().find(evt.getItem()) == null)
		{
			return;
		}

		TreeSelectionModel selectionModel = getTreeSelectionModel();
		TreePath[] treePaths = selectionModel.getSelectionPaths();

		TreeTableNodeData treeNodeData = treeTableModel.findNode(lookupItem, null);
		if (treeNodeData != null)
		{
			// The path runs from the root down to the found node, which is the order TreePath
			// expects.
			TreeTableNode[] treeNodes = treeTableModel.getPathToRoot(treeNodeData);
			TreePath addedTreePath = new TreePath(treeNodes);
			
			//Select the item that was just added.
			selectionModel.addSelectionPath(addedTreePath);
		}

		repaint();
	}

	@Override
	public void onItemChanged(ItemEvent3 evt)
	{
		if (isBusy())
		{
			return;
		}
		revalidate();
		repaint();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		Exportable sender = getSelectedItem();
		if (sender instanceof ItemLookup)
		{
			setBusy(true);

			ItemLookup lookupItem = (ItemLookup) sender;
			this.owner.loadFromState(lookupItem, true);
			// The event is built only when the first listener is reached, so none is made when the
			// model has no listeners, and that one object is then shared by all listeners.
			ItemEvent3 eventData = null;
			for (ItemListener3 listener : this.owner.model.getListeners())
			{
				if (eventData == null)
				{
					eventData = new ItemEvent3(sender, null);
				}
				listener.onItemAdded(eventData);
			}

			setBusy(false);
		}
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
	public void actionPerformed(ActionEvent e)
	{
	}
	
	@Override
	protected ExportBundle buildTreeModel()
	{
		return this.getNodeModel().getExportBundle();
	}
}
