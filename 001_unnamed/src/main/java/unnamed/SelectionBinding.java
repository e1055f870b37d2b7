package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Binds the selection of tree tables to a tree of items: the tree's root, its listeners and the selected item. */
public class SelectionBinding {

	/** The tree the selection is made in: its root item and the views that follow its selection. */
	public static class Tree {
		private final Object root;
		/**
		 * Copy-on-write lets listeners be added or removed while they are being notified.
		 */
		private final List<SelectionChangeListener> listeners = new CopyOnWriteArrayList<>();

		public Tree(Object root) {
			this.root = root;
		}

		public Object getRoot() {
			return root;
		}

		public void addListener(SelectionChangeListener listener) {
			// Null and an already added listener are ignored, so each is notified once.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		public void removeListener(SelectionChangeListener listener) {
			listeners.remove(listener);
		}

		public SelectionChangeListener[] getListeners() {
			// A snapshot: later changes to the listeners don't affect it.
			return listeners.toArray(new SelectionChangeListener[0]);
		}
	}

	public final Tree tree;
	private ItemLookup selected;

	public SelectionBinding(Object root) {
		this.tree = new Tree(root);
	}

	public ItemLookup getSelected() {
		return selected;
	}

	/** Makes the item the selected one; with {@code notify} the views of the tree move their selection to it. */
	public void select(ItemLookup item, boolean notify) {
		// The item is stored even without notify, and null is accepted. Without notify, the views
		// keep their own selection.
		selected = item;
		if (notify) {
			// One event object goes to every listener.
			ItemEvent3 event = new ItemEvent3(item, null);
			for (SelectionChangeListener listener : tree.getListeners()) {
				listener.selectPath(event);
			}
		}
	}
}
