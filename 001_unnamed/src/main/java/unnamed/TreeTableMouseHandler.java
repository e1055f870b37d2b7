/*
 * Handles mouse presses on a tree table showing a group's items. Each press first clears the
 * selection flag on every row except the selected one. A left press in column 1 toggles membership
 * of an EditableNode in the context group, handing the model updates to the host window as a task,
 * or shows an information dialog for an ErrorNode. A right press opens a popup for the row's item
 * at the press point. All other mouse callbacks do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import org.jogamp.vecmath.Point2f;

class TreeTableMouseHandler implements MouseListener
{
	/**
	 * The table, context group, session, extra node and host window are fixed at construction and
	 * shared by every press.
	 */
	private final JXTreeTable treeTable;
	private final Group3 context;
	private final Session state;
	private final EditableNode handler;
	private final HostWindow frame;

	TreeTableMouseHandler(JXTreeTable treeTable, Group3 context, Session state, EditableNode handler, HostWindow frame)
	{
		this.treeTable = treeTable;
		this.context = context;
		this.state = state;
		this.handler = handler;
		this.frame = frame;
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		// Press coordinates are kept as floats here and truncated back to ints for the popup.
		Point2f point = new Point2f(e.getX(), e.getY());

		int selectedRow = treeTable.getSelectedRow();
		int selectedColumn = treeTable.getSelectedColumn();

		// Every row's last path component is cast to TreePathNode, so every row of the table must
		// be backed by one.
		for (int rowIndex = 0; rowIndex < treeTable.getRowCount(); rowIndex++)
		{
			if (rowIndex != selectedRow)
			{
				TreePath path2 = treeTable.getPathForRow(rowIndex);
				TreePathNode nodePath2 = ((TreePathNode) path2.getLastPathComponent());
				nodePath2.setSelected(false);
			}
		}

		TreePath path = treeTable.getPathForRow(selectedRow);
		// no row is selected, so there is no path to work on
		if (path == null)
		{
			return;
		}
		TreePathNode nodePath = (TreePathNode) path.getLastPathComponent();
		// The row's item is cast to TreeItem; rows without an item are ignored.
		TreeItem treeItem = (TreeItem) nodePath.getItem();

		if (treeItem == null)
		{
			return;
		}

		switch (e.getButton())
		{
			case MouseEvent.BUTTON1:
				List<Group3> groups = new ArrayList<Group3>();
				List<EditableNodeItem> nodesToSelect = null;
				Group3 root = null;
				int x = 0;

				if (selectedColumn == 1)
				{
					if (treeItem instanceof EditableNode)
					{
						// Column 1 holds the current Boolean state; the row flag is inverted at
						// once, while the model update runs later inside the task.
						final boolean booleanValue = (Boolean) treeTable.getValueAt(selectedRow, selectedColumn);
						nodePath.setSelected(!booleanValue);

						final Group3 group = context;
						final Session session = state;
						final EditableNode node = handler;
						final TreeItem item = treeItem;

						// With the old state false the item is added to and attached to the group;
						// with true the whole group is cleared, not just this item, and the item
						// is detached. The group, then the optional extra node (after detaching it
						// from the group), then the item are refreshed.
						Runnable runnable = () -> {
							if (!booleanValue)
							{
								group.addItem((EditableNodeItem) item);
								item.attach(group);
							}
							else
							{
								group.clearItems();
								item.detach(group);
							}
							session.refreshGroup(group);

							if (node != null)
							{
								node.detach(group);
								session.refreshNode(node);
							}

							session.refreshNode((EditableNode) item);
						};

						frame.runTask(runnable);

						break;
					}

					// Only reached when the column-1 item is not an EditableNode; items of any
					// other kind in column 1 fall through with no action.
					if (treeItem instanceof ErrorNode)
					{

						JOptionPane optionPane = new JOptionPane();
						JOptionPane.showMessageDialog(frame, strings[0],
								strings[1], JOptionPane.INFORMATION_MESSAGE);
						break;
					}
				}
				break;
			case MouseEvent.BUTTON3:
				// This local popup context shadows the context group field within this case.
				TreePopupContext context = new TreePopupContext(e.getComponent(), treeItem, (int) point.x, (int) point.y);
				context.show();
				break;
		}
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	private static final String[] strings;
	// decodes the obfuscated string table, one length-prefixed chunk per entry
	static
	{
		// Fills the two-entry message table by reading length-prefixed chunks: the first length is
		// fixed, each later one is the char after the previous chunk.
		String[] decryptedStrings = new String[2];
		int currentIndex = 0;
		String string = "";
		final int stringLength = string.length();
		int chunkLength = '/';
		int stringOffset = -1;
		while (true)
		{
			stringOffset++;
			char[] stringData = string.substring(stringOffset, stringOffset + chunkLength).toCharArray();
			int charIndex = 0;
			do
			{
				int xorMask;
				switch (charIndex % 7)
				{
					case 0:
						xorMask = 44;
						break;
					case 1:
						xorMask = 38;
						break;
					case 2:
						xorMask = 37;
						break;
					case 3:
						xorMask = 72;
						break;
					case 4:
						xorMask = 16;
						break;
					case 5:
						xorMask = 44;
						break;
					default:
						xorMask = 55;
						break;
				}
				// Each char is XORed with a fixed value combined with a mask that cycles every
				// seven positions.
				stringData[charIndex] = (char) (stringData[charIndex] ^ (94 ^ xorMask));
				charIndex++;
			}
			while (charIndex < stringData.length);

			decryptedStrings[currentIndex++] = new String(stringData).intern();
			stringOffset += chunkLength;
			if (stringOffset >= stringLength)
			{
				break;
			}
			chunkLength = string.charAt(stringOffset);
		}

		strings = decryptedStrings;
	}
}
