/*
 * Shows record rows in a tree table and keeps them in step with the application's selection. The
 * constructor finds the column whose name matches strings[1] and gives it a ColumnRenderer. Add,
 * remove and reset callbacks rebuild the view, while change and update callbacks only repaint. The
 * updating flag, shared by valueChanged and the data callbacks, mutes repaints while this view
 * pushes its own selection to AppRuntime. A left click in the column headed by the localized
 * strings[0] label bumps the selected record's count, sets its time to now and marks it inactive.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;

public class TreeTableHistoryView extends TreeTableBase implements ModelChangeListener, EventSource, ActionListener, SelectionAware, HolderListener {

	/**
	 * Supplies the model returned by getRenderModel; it is assigned only at the end of the
	 * constructor.
	 */
	private TableModelSource source;

	private static final String title;

	/**
	 * True while this view is pushing its own selection out. onDataChanged, onDataUpdated and
	 * valueChanged return early while it is set.
	 */
	private boolean updating;

	/**
	 * Model index of the column named strings[1], or -1 when no column matches; only that column
	 * gets the ColumnRenderer.
	 */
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

	private DisplaySettings displaySettings;

	/** The display settings the table's rows are drawn with. */
	public void setDisplaySettings(DisplaySettings displaySettings) {
		this.displaySettings = displaySettings;
		repaint();
	}

	public DisplaySettings getDisplaySettings() {
		return displaySettings;
	}

	public TreeTableHistoryView(TableModelSource source, TreeTableModel2 model, PropertyMap props, boolean onoffBoundsNamedColumn, int onoffBoundsNamedColumn_1, PropertyMap onoffNodeName,
			PropertyMap leftStringColumn, List<PropertyMap> columnHeaderLabels, PropertyMap invisibleColumns) {
		super(model, props, onoffBoundsNamedColumn, onoffBoundsNamedColumn_1, onoffNodeName, leftStringColumn, columnHeaderLabels, invisibleColumns);

		String stringTable[] = StringTable.getStringTable();
		source = null;
		updating = false;
		columnIndex = -1;

		final String columnNames[] = model.getColumnNames();
		if (columnNames != null) {
			// the last matching column wins
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i].equals(TreeTableHistoryView.strings[1])) {
					columnIndex = i;
				}
			}
		}
		this.source = source;

		int columnIndex = getColumnIndex();

		if (columnIndex != -1) {
			ColumnRenderer columnRenderer = new ColumnRenderer(this);
			try {
				// Any exception from the column lookup is logged at debug level, and the column
				// keeps its default renderer.
				getColumnModel().getColumn(columnIndex).setCellRenderer(columnRenderer);
			}
			catch (Exception e) {
				Log.logger.debug(Log.format(e));
			}
		}
	}

	@Override
	public void onDataAdded(ModelChangeEvent changeEvent) {
		// Structural changes rebuild the view through refreshView even while updating is set; only
		// in-place changes are muted by the flag.
		refreshView();
	}

	@Override
	public void onDataChanged(ModelChangeEvent changeEvent) {
		if (isUpdating())
			return;
		repaint();
	}

	@Override
	public void onDataRemoved(ModelChangeEvent changeEvent) {
		refreshView();
	}

	@Override
	public void onDataReset(ModelChangeEvent changeEvent) {
		refreshView();
	}

	@Override
	public void onDataUpdated(ModelChangeEvent changeEvent) {
		if (isUpdating())
			return;
		repaint();
	}

	@Override
	public void valueChanged(TreeSelectionEvent event) {
		if (isUpdating())
			return;

		BooleanCheck selectedNode = selectedNode();
		// Only EditableRowNode selections are forwarded to AppRuntime; other node kinds are
		// ignored.
		if (selectedNode instanceof EditableRowNode) {
			RecordItem recordItem = ((EditableRowNode) selectedNode).getItem();
			// The flag is raised around the select call, so any change or update callback or
			// nested selection event that arrives during it returns without repainting.
			setUpdating(true);
			AppRuntime.get().select(recordItem);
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
	public void mousePressed(MouseEvent event) {
		super.mousePressed(event);

		if (SwingUtilities.isLeftMouseButton(event)) {
			int selectedColumn = getSelectedColumn();
			// Leaves out the last column: with 4 columns, indices 0 to 2 qualify and 3 does not.
			if (selectedColumn > -1 && selectedColumn < getColumnCount() - 1) {
				String columnHeader = (String) getColumnModel().getColumn(selectedColumn).getHeaderValue();
				// The header text is matched against the localized label for strings[0], so the
				// action follows the label rather than a fixed column index.
				if (columnHeader.equals(Messages.get(TreeTableHistoryView.strings[0], new Object[0]))) {
					BooleanCheck selectedNode = selectedNode();
					if (selectedNode instanceof EditableRowNode) {
						RecordItem record = ((EditableRowNode) selectedNode).getItem();
						if (record != null) {
							// Each qualifying left click adds one to the count (5 becomes 6),
							// stamps the current time and clears the active state; repaint then
							// shows the new values.
							record.setCount(record.getCount() + 1);
							record.setTime(new Date(), false);
							record.setActive(false);
							repaint();
						}
					}
				}
			}
		}
	}

	@Override
	public void handleEvent(ApplicationEvent event) {
		SelectionChangeKind selectionChangeKind = event.getKind();
		switch (selectionChangeKind) {
		// Both multi-selection and single-selection events go to EventDispatcher with this view as
		// the source; other kinds are dropped.
		case MULTI_SELECTION:
		case SELECTION_CHANGED:
			EventDispatcher.dispatch(event, this, null, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected ExportBundle getRenderModel() {
		// Requires the source passed to the constructor to be non-null.
		return source.getModel();
	}

	/**
	 * Filled once by the static initializer when the class loads. Entry 0 is passed to
	 * Messages.get, entry 1 is matched against column names, and entry 2 becomes title.
	 */
	private static final String[] strings;

	// decodes the packed string table, chunk by chunk
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = '\u001f';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 50;
					break;
				case 4:
					key = 35;
					break;
				case 5:
					key = 108;
					break;
				default:
					key = 56;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (99 ^ key));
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
		title = strings[2];
	}
}
