package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A tree model over one list of the session, one row each. */
public abstract class SessionRowModel {
	/**
	 * May be null. buildModel then returns a root without rows.
	 */
	private final Session session;
	private final List<Object> listeners = new ArrayList<>();

	protected SessionRowModel(Session session) {
		this.session = session;
	}

	/** The session's entries this model lists. */
	protected abstract List<?> entries(Session session);

	public void addListener(Object listener) {
		// Null and duplicates are skipped.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public List<Object> getListeners() {
		// The live list, not a copy.
		return listeners;
	}

	/** A root node with one row for each of the session's entries. */
	public ExportBundle buildModel() {
		ExportBundle root = new ExportBundle();
		// The root wraps null. Each row wraps one entry, in the order entries() returns them.
		root.setData(new NodeWrapper(null));
		if (session != null) {
			for (Object entry : entries(session)) {
				ExportBundle row = new ExportBundle();
				row.setData(new NodeWrapper(entry));
				root.addChild(row);
			}
		}
		return root;
	}
}
