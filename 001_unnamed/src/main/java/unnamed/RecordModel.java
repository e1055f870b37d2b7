package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The commands the session has run, one row each. */
public class RecordModel {
	private final Session session;
	private final List<Object> listeners = new ArrayList<>();

	public RecordModel(Session session) {
		this.session = session;
	}

	public void addListener(Object listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public List<Object> getListeners() {
		return listeners;
	}

	/** A root node with one row for each of the session's entries. */
	public ExportBundle buildRoot() {
		ExportBundle root = new ExportBundle();
		root.setData(new NodeWrapper(null));
		if (session != null) {
			for (Object entry : session.getCommands()) {
				ExportBundle row = new ExportBundle();
				row.setData(new NodeWrapper(entry));
				root.addChild(row);
			}
		}
		return root;
	}
}
