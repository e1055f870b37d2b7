package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The nodes of the session, one row each. */
public class NodeModel {
	private final Session session;
	private final List<Object> listeners = new ArrayList<>();

	public NodeModel(Session session) {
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
	public ExportBundle buildModel() {
		ExportBundle root = new ExportBundle();
		root.setData(new NodeWrapper(null));
		if (session != null) {
			for (Object entry : session.getNodes()) {
				ExportBundle row = new ExportBundle();
				row.setData(new NodeWrapper(entry));
				root.addChild(row);
			}
		}
		return root;
	}
}
