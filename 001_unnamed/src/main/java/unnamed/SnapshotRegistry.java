package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Keeps the last saved state of the selection trees: the store of snapshots and its cache of tree nodes. */
public class SnapshotRegistry {
	private final Store store = new Store();

	public Store getSnapshotStore() {
		return store;
	}

	public static class Store {
		private final Cache cache = new Cache();

		public Cache getCache() {
			return cache;
		}
	}

	/** The tree nodes as they were last saved. */
	public static class Cache {
		private final List<TreeNodeValue> values = new ArrayList<>();

		/**
		 * Replaces the whole content under the lock, so a reader never sees a half-filled list.
		 */
		public synchronized void update(List<TreeNodeValue> saved) {
			values.clear();
			values.addAll(saved);
		}

		/**
		 * Returns a copy, so callers can iterate while another thread updates.
		 */
		public synchronized List<TreeNodeValue> getValues() {
			return new ArrayList<>(values);
		}
	}
}
