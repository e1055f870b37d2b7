/*
 * Config2 tree built from an ItemSource, which it subscribes to in its constructor and whose
 * bundle becomes its tree model. Selecting an ItemNode passes the entry's value to the AppHolder
 * singleton with the busy flag raised. Incoming selection events are mapped back to nodes through
 * the source and selected in the tree, and a refresh selects a null item. Its texts come from a
 * table filled in a static block.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class ItemTree extends Config2 implements RefreshListener, HolderListener, 
	ActionListener, ChangeListener3
{
	private static final String logTag;
	private ItemSource itemSource = null;
	private boolean busy = false;

	public ItemTree(ItemSource itemSource,
			TreeTableModel2 treeModel, PropertyMap rootNode,
			boolean rootVisible, int width, PropertyMap multiColumn,
			PropertyMap singleColumn, List<PropertyMap> dragEvent,
			PropertyMap dragInfo)
	{
		super(treeModel, rootNode, rootVisible, width, multiColumn,
				singleColumn, dragEvent, dragInfo);
		
		this.itemSource = itemSource;
		this.itemSource.addListener(this);
	}
	
	@Override
	protected ExportBundle buildTreeModel()
	{
		return itemSource.getBundle();
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		if (getSelectedItem() instanceof ItemNode currentNode)
		{
			ItemEntry currentItem = currentNode.getEntry();

			this.setBusy(true);
			// An entry with a null value is skipped, but the busy flag is still raised and
			// cleared.
			if (currentItem.getValue() != null)
			{
				AppHolder.getInstance().select(currentItem.getValue());
			}
			this.setBusy(false);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent evt)
	{
		Log.logger.debug(strings[2]);
	}

	@Override
	public void onSelectionEvent(SelectionEvent evt)
	{
		int mode = ItemEntry.mode();
		if (evt.getKind() == SelectionChangeKind.SELECTION_CHANGED)
		{
			// Selected and deselected items go into one list, so selectNodes receives both; items
			// the source has no node for are skipped.
			Collection deselectedItems = evt.getDeselectedItems();
			Collection selectedItems = evt.getSelectedItems();

			List<ItemNode> nodes = new ArrayList<ItemNode>();

			if (!Checks.isEmpty(selectedItems))
			{
				Iterator it3 = selectedItems.iterator();
				// When the mode is non-zero the first item is read before hasNext()
				boolean checkFirst = mode == 0;
				while (!checkFirst || it3.hasNext())
				{
					checkFirst = true;
					// Selected items are cast to ChildElement and deselected ones to CloudLayer,
					// so an item of another type throws ClassCastException.
					ChildElement evtItem = (ChildElement)it3.next();
					ItemNode itemNode = itemSource.findNode(evtItem);
					if (itemNode == null)
					{
						continue;
					}
					nodes.add(itemNode);
				}
			}

			if (!Checks.isEmpty(deselectedItems))
			{
				Iterator it3 = deselectedItems.iterator();
				boolean checkFirst = mode == 0;
				while (!checkFirst || it3.hasNext())
				{
					checkFirst = true;
					CloudLayer evtItem = (CloudLayer)it3.next();
					ItemNode itemNode = itemSource.findNode(evtItem);
					if (itemNode == null)
					{
						continue;
					}
					nodes.add(itemNode);
				}
			}
			selectNodes(nodes, null);
		}
	}
	
	@Override
	public void onRefresh(final RefreshEvent evt)
	{
		// Passes a null item to selectItem on every refresh from the source.
		selectItem((Exportable)null);
	}
	
	/**
	 * Texts come from fixed slots of the table: index 1 for the description, 3 for the title and 2
	 * for the action log message, while index 0 becomes the log tag.
	 */
	public String getDescription()
	{
		return Messages.format(strings[1], new Object[0]);
	}
	
	public String getTitle()
	{
		return Messages.format(strings[3], new Object[0]);
	}
	
	@Override
	public void setBusy(boolean b)
	{
		this.busy  = b;
	}
	
	@Override
	public boolean isBusy()
	{
		return busy;
	}

	private static final String[] strings;

	// Decodes the string constants; segments after the first one of each
	// packed string are preceded by their length
	static
	{
		// Four slots are filled. The first packed string yields segments until its length is used
		// up, then a second packed string with its own key and first segment length is read, and
		// lastPart ends the loop after it.
		String[] stringsIn = new String[4];
		int stringIndex = 0;
		String packed = "";
		int packedLength = ""
				.length();
		int segmentLength = 15;
		int position = -1;
		int key = 13;
		boolean lastPart = false;

		while (true)
		{
			position++;
			// position starts at -1 and is incremented first, so each segment begins one character
			// after the length character that precedes it.
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// A segment of one character or less is decoded before the bounds check
			boolean checkFirst = chars.length > 1;
			while (!checkFirst || index < chars.length)
			{
				checkFirst = true;
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 53;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 113;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			stringsIn[stringIndex++] = new String(chars).intern();

			position += segmentLength;
			if (position < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			segmentLength = 31;
			position = -1;
			key = 112;
			lastPart = true;
		}

		strings = stringsIn;
		logTag = strings[0];
	}
}
