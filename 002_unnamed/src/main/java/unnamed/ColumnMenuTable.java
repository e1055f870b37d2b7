package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geom.Point2;

/**
 * Baumtabelle fuer Spalten; je nach angeklickter Spalte wird das Kontextmenue
 * des ersten oder zweiten Eintrags der Spalte geoeffnet.
 */
public class ColumnMenuTable extends BaseTree implements ColumnEventHost, ResultListener, ActionListener {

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
						key = 102;
						break;
					case 1:
						key = 44;
						break;
					case 2:
						key = 100;
						break;
					case 3:
						key = 122;
						break;
					case 4:
						key = 86;
						break;
					case 5:
						key = 91;
						break;
					default:
						key = 94;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (104 ^ key));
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
		lookupKey = ColumnMenuTable.strings[0];
	}

	private ModelSource source = null;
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
	
	public ColumnMenuTable(final ModelSource source, final TreeConfig config, final String[] store, final AttributeMap sortMap, final boolean useDynamicSort, final int comparatorIndex, final AttributeMap compareMap, final AttributeMap creationOptions, final ArrayList<AttributeMap> classRestrictions, final AttributeMap viewDescription) {
		super(config, sortMap, useDynamicSort, comparatorIndex, compareMap, creationOptions, classRestrictions, viewDescription);
		final String[] flags = ColumnUtil.getColumnFlags();
		suppressRepaint = false;
		matchIndex = -1;
		final String[] names = config.getColumnNames();
		if (names != null) {
			int i = 0;
			boolean checkBounds;
			if (flags != null) {
				checkBounds = false;
			}
			else {
				checkBounds = true;
			}
			// Ohne Grenzpruefung wird der erste Eintrag sofort verarbeitet.
			while (!checkBounds || i < names.length) {
				if (names[i].equals(ColumnMenuTable.strings[1])) {
					matchIndex = i;
				}
				++i;
				checkBounds = true;
			}
		}
		this.source = source;
		if (Settings.isActive()) {
			ColumnUtil.setColumnFlags(new String[5]);
		}
	}

	@Override
	protected Result createRootNode() {
		return source.getColumnView();
	}

	@Override
	public void onColumnAdded(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onColumnUpdated(final ColumnEvent event) {
		if (isSuppressRepaint()) {
			return;
		}
		repaint();
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
	}

	@Override
	public void onColumnRemoved(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onColumnMoved(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onColumnResized(final ColumnEvent event) {
	}

	@Override
	public void onColumnRenamed(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onColumnReplaced(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onColumnsReordered(final ColumnEvent event) {
		reload();
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		super.mousePressed(event);
		final Point2 mouseClickPosition = new Point2(event.getX(), event.getY());
		final String[] flags = ColumnUtil.getColumnFlags();
		final int selectedRow = getSelectedRow();
		final int selectedColumn = getSelectedColumn();
		switch (event.getButton()) {
			case MouseEvent.BUTTON1: {
				if (flags == null) {
					return;
				}
			}
			case MouseEvent.BUTTON3: {
				final TreePath path = getPathForRow(selectedRow);
				if (path == null) {
					return;
				}
				final DefaultNode node = (DefaultNode)path.getLastPathComponent();
				final NodeValue value = node.getValue();
				if (value.getUserObject() instanceof ColumnNode) {
					final ColumnUtil column = ((ColumnNode)value.getUserObject()).getColumn();
					if (selectedColumn == 1) {
						final ColumnItem firstLinked = ((Folder3)column.getItems().get(0)).getColumnItem();
						if (firstLinked == null) {
							return;
						}
						new ContextInfo(event.getComponent(), firstLinked, (int)mouseClickPosition.x, (int)mouseClickPosition.y).show();
						if (flags == null) {
							return;
						}
					}
					if (selectedColumn == 2) {
						final ColumnItem firstItem = (ColumnItem)column.getItems().get(0);
						if (firstItem == null) {
							return;
						}
						new ContextInfo(event.getComponent(), firstItem, (int)mouseClickPosition.x, (int)mouseClickPosition.y).show();
						if (flags == null) {
							return;
						}
					}
					if (selectedColumn == 3) {
						final ColumnItem secondLinked = ((Folder3)column.getItems().get(1)).getColumnItem();
						if (secondLinked == null) {
							return;
						}
						new ContextInfo(event.getComponent(), secondLinked, (int)mouseClickPosition.x, (int)mouseClickPosition.y).show();
						if (flags == null) {
							return;
						}
					}
					if (selectedColumn == 4) {
						final ColumnItem secondItem = (ColumnItem)column.getItems().get(1);
						if (secondItem != null) {
							new ContextInfo(event.getComponent(), secondItem, (int)mouseClickPosition.x, (int)mouseClickPosition.y).show();
						}
					}
				}
			}
		}
	}

	@Override
	public void onColumnsCleared(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onLinkAdded(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onLinkRemoved(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onLinkChanged(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onColumnShown(final ColumnEvent event) {
	}

	@Override
	public void onColumnHidden(final ColumnEvent event) {
	}

	@Override
	public void onColumnSelected(final ColumnEvent event) {
	}

	@Override
	public void onLinksCleared(final ColumnEvent event) {
		reload();
	}

	@Override
	public void onColumnDeselected(final ColumnEvent event) {
	}

	@Override
	public void onColumnFocused(final ColumnEvent event) {
	}

	@Override
	public void onColumnEdited(final ColumnEvent event) {
	}

	@Override
	public void onEditStarted(final ColumnEvent event) {
	}

	@Override
	public void onEditStopped(final ColumnEvent event) {
	}

	@Override
	public void onEditCanceled(final ColumnEvent event) {
	}

	@Override
	public void onValueChanged(final ColumnEvent event) {
	}
	
}
