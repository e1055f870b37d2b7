package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class TreeTableColumnView extends TreeTableBase implements SelectionHandler, EventSource, ActionListener, SelectionAware, HolderListener {

	private Presenter source;

	private static final String title;

	private boolean updating;

	private int columnIndex;

	@Override
	public boolean isUpdating() {
		return updating;
	}

	@Override
	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public TreeTableColumnView(Presenter source, TreeTableModel2 model, PropertyMap props, boolean onoffBoundsNamedColumn, int onoffBoundsNamedColumn_1, PropertyMap onoffNodeName,
			PropertyMap leftStringColumn, List<PropertyMap> columnHeaderLabels, PropertyMap invisibleColumns) {
		super(model, props, onoffBoundsNamedColumn, onoffBoundsNamedColumn_1, onoffNodeName, leftStringColumn, columnHeaderLabels, invisibleColumns);

		source = null;
		updating = false;
		columnIndex = -1;

		final String columnNames[] = model.getColumnNames();
		if (columnNames != null) {
			// the last matching column wins
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i].equals(TreeTableColumnView.strings[1])) {
					columnIndex = i;
				}
			}
		}
		this.source = source;

		int columnIndex = getColumnIndex();

		if (columnIndex != -1) {
			ColumnRenderer columnRenderer = new ColumnRenderer(this);
			try {
				getColumnModel().getColumn(columnIndex).setCellRenderer(columnRenderer);
			}
			catch (Exception e) {
				Log.logger.debug(Log.format(e));
			}
		}
	}

	@Override
	public void onDataAdded(ChangeObserver changeEvent) {
		refreshView();
	}

	@Override
	public void onDataChanged(ChangeObserver changeEvent) {
		if (isUpdating())
			return;
		repaint();
	}

	@Override
	public void onDataRemoved(ChangeObserver changeEvent) {
		refreshView();
	}

	@Override
	public void onDataReset(ChangeObserver changeEvent) {
		refreshView();
	}

	@Override
	public void onDataUpdated(ChangeObserver changeEvent) {
		if (isUpdating())
			return;
		repaint();
	}

	@Override
	public void valueChanged(TreeSelectionEvent event) {
		if (isUpdating())
			return;

		BooleanCheck selectedNode = selectedNode();
		if (selectedNode instanceof TreeNode) {
			DataItem document = ((TreeNode) selectedNode).getDocument();
			setUpdating(true);
			AppRuntime.get().select(document);
			setUpdating(false);
		}
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {	}

	@Override
	public void keyTyped(KeyEvent event) {
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	@Override
	public void handleEvent(ApplicationEvent event) {
		SelectionChangeKind selectionChangeKind = event.getKind();
		switch (selectionChangeKind) {
		case SELECTION_CHANGED:
			EventDispatcher.dispatch(event, this, null, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected ExportBundle getRenderModel() {
		return source.getModel();
	}

	private static final String[] strings;

	// decodes the packed string table, chunk by chunk
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u000f';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 24;
					break;
				case 4:
					key = 66;
					break;
				case 5:
					key = 97;
					break;
				default:
					key = 61;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (72 ^ key));
				pos++;
			}
			while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		strings = decoded;
		title = strings[0];
	}
}
