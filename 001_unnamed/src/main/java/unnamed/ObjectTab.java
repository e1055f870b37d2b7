package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A tab of the panel's object lists: the shapes of the board that pass its filter, shown in its tree table. */
public class ObjectTab implements TableModelSource, EventHandler, Connector {
	private final AppState state;
	private final PanelContext context;
	private final Predicate<BaseShape> filter;
	private final ExportBundle bundle = new ExportBundle();
	private final List<Object> actions = new ArrayList<>();
	private Entity board;
	private TreeTableHistoryView treeTable;

	public ObjectTab(AppState state, PanelContext context, Predicate<BaseShape> filter) {
		this.state = state;
		this.context = context;
		this.filter = filter;
	}

	public AppState getState() {
		return state;
	}

	public PanelContext getContext() {
		return context;
	}

	/** Lists the shapes of the board that pass the filter. */
	public void setBoard(Entity board) {
		this.board = board;
		for (BaseShape shape : getShapes()) {
			addRow(shape);
		}
	}

	public ExportBundle getBundle() {
		return bundle;
	}

	public void setTreeTable(TreeTableHistoryView treeTable) {
		this.treeTable = treeTable;
	}

	public TreeTableHistoryView getTreeTable() {
		return treeTable;
	}

	@Override
	public String getKey() {
		// Empty when no board is set.
		return board != null ? board.getName() : "";
	}

	@Override
	public ExportBundle getModel() {
		return bundle;
	}

	@Override
	public List<BaseShape> getShapes() {
		List<BaseShape> shapes = new ArrayList<>();
		ChildElement root = board != null ? board.getRoot() : null;
		if (root != null) {
			// Items that are not shapes or fail the filter are left out; the list is built anew on
			// each call.
			root.forEachDataItem(layer -> {
				if (layer instanceof BaseShape shape && filter.test(shape)) {
					shapes.add(shape);
				}
			});
		}
		return shapes;
	}

	@Override
	public List<Object> getActions() {
		return actions;
	}

	@Override
	public void update(RecordItem item) {
		// The item is not read; the whole view is drawn again, and nothing happens before a table
		// is set.
		if (treeTable != null) {
			treeTable.refreshView();
		}
	}

	/** A shape of the board that was added or changed gets its row; the table is drawn again. */
	@Override
	public void handleEvent(ItemEvent2 event) {
		if (event.getItem() instanceof BaseShape shape && filter.test(shape)) {
			addRow(shape);
		}
		// The table is redrawn even when the event's item gets no row.
		if (treeTable != null) {
			treeTable.refreshView();
		}
	}

	private void addRow(BaseShape shape) {
		// A shape that has a row already is not added again, so repeated events and calls to
		// setBoard keep one row per shape.
		if (bundle.find(shape) == null) {
			ExportBundle row = new ExportBundle();
			row.setData(shape);
			bundle.addChild(row);
		}
	}
}
