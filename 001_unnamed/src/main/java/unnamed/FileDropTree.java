/*
 * Config2 tree that rejects every drop and counts a file as selected only when the selected
 * Library's path names a file that exists on disk. Choosing a Library forwards it to the file
 * listeners held by the AppState passed in. The busy flag is raised while those listeners run, and
 * the onLibrary callbacks return at once while it is set, so an event this tree sends that reaches
 * its own callbacks is ignored. Otherwise only onLibraryClosed acts, and it repaints.
 */
package unnamed;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

public class FileDropTree extends Config2 implements Selectable, HolderListener,
		ActionListener
{
	public final static String[] ids;
	private AppState treeModel = null;

	// Decodes the string constant
	static
	{
		// Each character is XORed with key 11 combined with a mask picked by its position modulo
		// seven, and the result becomes the single entry of ids.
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
				mask = 65;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 6;
				break;
			case 3:
				mask = 126;
				break;
			case 4:
				mask = 86;
				break;
			case 5:
				mask = 97;
				break;
			default:
				mask = 42;
				break;
			}
			chars[index] = (char) (chars[index] ^ (11 ^ mask));
			index++;
		}
		ids = new String[] { new String(chars).intern() };
	}

	public AppState getTreeModel()
	{
		return treeModel;
	}

	public FileDropTree(AppState treeModel, TreeTableModel2 treeModel2,
			TreeCellRenderer renderer, int maxLevel)
	{
		super(treeModel2, renderer, maxLevel);

		this.treeModel = treeModel;
	}

	/**
	 * The parent check must pass first. A selection that is not a Library, a null path or a
	 * missing file then yields false.
	 */
	@Override
	public boolean isFileSelected()
	{
		if (!super.isFileSelected())
		{
			return false;
		}

		boolean success = false;
		Exportable node = getSelectedItem();
		if (node instanceof Library)
		{
			Library namedNode = (Library) node;
			String path = namedNode.getFilePath();
			if (path != null)
			{
				File f = new File(path);
				success = f.exists();
			}
		}
		return success;
	}

	@Override
	public void drop(DropTargetDropEvent evt)
	{
		evt.rejectDrop();
	}

	@Override
	public void onLibraryEvent(LibraryEvent evt)
	{
		if (isBusy())
		{
			return;
		}

	}

	@Override
	public void onLibraryUpdated(LibraryEvent evt)
	{
		if (isBusy())
		{
			return;
		}

	}

	@Override
	public void onLibraryClosed(LibraryEvent evt)
	{
		if (isBusy())
		{
			return;
		}
		repaint();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		String context = Library.getContext();
		Exportable item = getSelectedItem();
		if (item instanceof Library)
		{
			setBusy(true);

			// One event object carrying the selected item is handed to every listener.
			LibraryEvent event = new LibraryEvent(item, null);
			Selectable[] listeners = treeModel.getFileListeners().getSelectables();
			int i = 0;
			// With a context the first listener, if there is one, is notified before the bounds check
			boolean checkFirst = context == null || listeners.length == 0;
			while (!checkFirst || i < listeners.length)
			{
				checkFirst = true;
				listeners[i].onLibraryEvent(event);
				i++;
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
		// Returns the bundle the node model already holds.
		return this.getNodeModel().getExportBundle();
	}
}
