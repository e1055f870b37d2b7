package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geom.Point2;

/**
 * Baumtabelle der Ordner; ein Klick auf eine Zeile waehlt die zugehoerige Klasse
 * aus und oeffnet das Kontextmenue des Ordners.
 */
public class DialogTree extends BaseTree implements TreeHost, ResultListener, ActionListener {

	private static final String lookupKey;
	private static final String[] strings;
	// Entschluesselt die Zeichenketten der Klasse.
	static {
		final String[] decoded = new String[2];
		int count = 0;
		final String packed = "";
		final int packedLength = packed.length();
		char chunkLength = '\u000f';
		int offset = -1;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				final int key;
				switch (pos % 7) {
					case 0:
						key = 72;
						break;
					case 1:
						key = 25;
						break;
					case 2:
						key = 49;
						break;
					case 3:
						key = 100;
						break;
					case 4:
						key = 73;
						break;
					case 5:
						key = 99;
						break;
					default:
						key = 82;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (108 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		strings = decoded;
		lookupKey = DialogTree.strings[1];
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
	}

	private TreeFactory source = null;
	private boolean suppressRepaint = false;
	private int matchIndex = -1;
	
	public int getMatchIndex() {
		return matchIndex;
	}
	
	public DialogTree(final TreeFactory source, final TreeConfig config, final String[] store, final AttributeMap sortMap, final boolean useDynamicSort, final int comparatorIndex, final AttributeMap compareMap, final AttributeMap creationOptions, final ArrayList<AttributeMap> classRestrictions, final AttributeMap viewDescription) {
		super(config, sortMap, useDynamicSort, comparatorIndex, compareMap, creationOptions, classRestrictions, viewDescription);
		final int flag = TreeFactory.getFlag();
		final String[] names = config.getColumnNames();
		if (names != null) {
			int i = 0;
			boolean checkBounds;
			if (flag != 0) {
				checkBounds = false;
			}
			else {
				checkBounds = true;
			}
			// Ohne Grenzpruefung wird der erste Eintrag sofort verarbeitet.
			while (!checkBounds || i < names.length) {
				if (names[i].equals(DialogTree.strings[0])) {
					matchIndex = i;
				}
				++i;
				checkBounds = true;
			}
		}
		this.source = source;
	}
	
	@Override
	protected Result createRootNode() {
		return source.getTreeView();
	}
	
	@Override
	public void setSuppressRepaint(final boolean value) {
		suppressRepaint = value;
	}
	
	@Override
	public boolean isSuppressRepaint() {
		return suppressRepaint;
	}
	
	public void openEditDialog(final MainWindow3 owner, final Folder3 document) {
		final EditDialog2 dialog = new EditDialog2(owner, document);
		dialog.setVisible(true);
		dialog.pack();
	}
	
	public void openViewDialog(final MainWindow3 owner, final Folder3 document) {
		final ViewDialog dialog = new ViewDialog(owner, document);
		dialog.setVisible(true);
		dialog.pack();
	}
	
	@Override
	public void onNodeAdded(final NodeEvent data) {
		reload();
	}

	@Override
	public void onNodeUpdated(final NodeEvent data) {
		if (isSuppressRepaint()) {
			return;
		}
		repaint();
	}
	
	@Override
	public void onNodeRemoved(final NodeEvent data) {
		reload();
	}

	@Override
	public void onNodeReordered(final NodeEvent data) {
		reload();
	}

	@Override
	public void onNodeSelected(final NodeEvent data) {
		reload();
	}
	
	public void selectNode(final Folder3 node) {
		final int flag = TreeFactory.getFlag();
		int i = 0;
		boolean checkBounds;
		if (flag != 0) {
			checkBounds = false;
		}
		else {
			checkBounds = true;
		}
		while (!checkBounds || i < getRowCount()) {
			final TreePath path = getPathForRow(i);
			final DefaultNode defaultNode = (DefaultNode)path.getLastPathComponent();
			final NodeValue foldersItem = defaultNode.getValue();
			if (foldersItem.getUserObject() instanceof DialogNodeItem && ((DialogNodeItem)foldersItem.getUserObject()).getFolder() == node) {
				setRowSelectionInterval(0, i);
				expandPath(path);
				if (flag == 0) {
					return;
				}
			}
			++i;
			checkBounds = true;
		}
	}
	
	@Override
	public void mousePressed(final MouseEvent event) {
		final int flag = TreeFactory.getFlag();
		final App application = (App)Application.getInstance();
		super.mousePressed(event);
		final Point2 mouseClickPosition = new Point2(event.getX(), event.getY());
		final int selectedRow = getSelectedRow();
		getSelectedColumn();
		final TreePath path = getPathForRow(selectedRow);
		if (path == null) {
			return;
		}
		final DefaultNode node = (DefaultNode)path.getLastPathComponent();
		final NodeValue item = node.getValue();
		Folder3 folder = null;
		if (item.getUserObject() instanceof DialogNodeItem) {
			folder = ((DialogNodeItem)item.getUserObject()).getFolder();
			if (folder.getTarget() instanceof ClassItem) {
				Application2.getDefault().selectClass((ClassItem)folder.getTarget());
			}
		}
		switch (event.getButton()) {
			case MouseEvent.BUTTON1: {
				if (flag != 0) {
					Settings.setActive(!Settings.isActive());
					break;
				}
				return;
			}
			case MouseEvent.BUTTON3: {
				break;
			}
			default: {
				return;
			}
		}
		if (folder != null) {
			new ContextInfo(event.getComponent(), folder, (int)mouseClickPosition.x, (int)mouseClickPosition.y).show();
		}
	}
}
