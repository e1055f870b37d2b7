package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The tree of the session's items as the project table shows it: a root menu node over each item. */
public class ProjectTreeModel {
	private final Session session;
	private final List<Object> listeners = new ArrayList<>();
	private MenuNode root;

	public ProjectTreeModel(Session session) {
		this.session = session;
	}

	public void addListener(Object listener) {
		// Null and listeners already added are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public List<Object> getListeners() {
		return listeners;
	}

	public MenuNode getRoot() {
		return root;
	}

	/** Rebuilds the node tree from the session's items and renders it. */
	public ExportBundle buildView() {
		// A fresh root on each call; with no session the tree has no items.
		root = new MenuNode(this);
		if (session != null) {
			for (ContentItem item : session.getItems()) {
				root.addItem(item);
			}
		}
		return root.render(true);
	}
}
