package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geom.Point2;

/**
 * Baumtabelle, die bei einem Klick auf eine Zeile das Kontextmenue des
 * zugehoerigen Dokuments oeffnet.
 */
public class ContextMenuTree extends BaseTree implements NodeEventHost, ResultListener, ActionListener {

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
						key = 62;
						break;
					case 1:
						key = 89;
						break;
					case 2:
						key = 98;
						break;
					case 3:
						key = 101;
						break;
					case 4:
						key = 53;
						break;
					case 5:
						key = 11;
						break;
					default:
						key = 62;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (52 ^ key));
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
		lookupKey = ContextMenuTree.strings[0];
	}

	private NodeSource source;
	private boolean suppressRepaint;

	@Override
	public void setSuppressRepaint(final boolean value) {
		suppressRepaint = value;
	}
	
	@Override
	public boolean isSuppressRepaint() {
		return suppressRepaint;
	}
	
	private int matchIndex;
	
	public int getMatchIndex() {
		return matchIndex;
	}
	
	public ContextMenuTree(final NodeSource source, final TreeConfig config, final String[] store, final AttributeMap sortMap, final boolean useDynamicSort, final int comparatorIndex, final AttributeMap compareMap, final AttributeMap creationOptions, final ArrayList<AttributeMap> classRestrictions, final AttributeMap viewDescription) {
		super(config, sortMap, useDynamicSort, comparatorIndex, compareMap, creationOptions, classRestrictions, viewDescription);
		final String[] flags = Document3.getFlags();
		suppressRepaint = false;
		matchIndex = -1;
		final String[] names = config.getColumnNames();
		if (names != null) {
			int i = 0;
			boolean checkBounds;
			if (flags == null) {
				checkBounds = false;
			}
			else {
				checkBounds = true;
			}
			// Ohne Grenzpruefung wird der erste Eintrag sofort verarbeitet.
			while (!checkBounds || i < names.length) {
				if (names[i].equals(ContextMenuTree.strings[1])) {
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
		return source.getView();
	}

	@Override
	public void onAdded(final EventData when) {
		reload();
	}

	@Override
	public void onUpdated(final EventData when) {
		if (isSuppressRepaint()) {
			return;
		}
		repaint();
	}

	@Override
	public void onRemoved(final EventData when) {
		reload();
	}

	@Override
	public void onReordered(final EventData when) {
		reload();
	}

	@Override
	public void onSelectionChanged(final EventData when) {
		reload();
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		final String[] flags = Document3.getFlags();
		super.mousePressed(event);
		final Point2 mouseClickPosition = new Point2(event.getX(), event.getY());
		final int selectedRow = getSelectedRow();
		getSelectedColumn();
		switch (event.getButton()) {
			case MouseEvent.BUTTON1: {
				if (flags != null) {
					return;
				}
			}
			case MouseEvent.BUTTON3: {
				final TreePath path = getPathForRow(selectedRow);
				if (path != null) {
					final DefaultNode node = (DefaultNode)path.getLastPathComponent();
					final NodeValue item = node.getValue();
					if (item.getUserObject() instanceof ItemHolder) {
						final ItemHolder itemHolder = (ItemHolder)item.getUserObject();
						final Document3 viewport = itemHolder.getDocument();
						if (viewport != null) {
							final ContextInfo popup = new ContextInfo(event.getComponent(), viewport, (int)mouseClickPosition.x, (int)mouseClickPosition.y);
							popup.show();
						}
					}
				}
			}
		}
	}
	
}
