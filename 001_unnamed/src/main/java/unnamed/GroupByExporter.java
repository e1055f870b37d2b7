/*
 * Keeps one exporter per collection, created on demand by find; the map key and the exporter's
 * back reference are both weak, so neither keeps the collection alive.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class GroupByExporter {
	private static final Map<Collection2, GroupByExporter> exporters = new WeakHashMap<>();

	private final WeakReference<Collection2> collection;

	private GroupByExporter(Collection2 collection) {
		this.collection = new WeakReference<>(collection);
	}

	/**
	 * Synchronized because WeakHashMap is not thread-safe; with create false or a null collection
	 * this may return null.
	 */
	public static synchronized GroupByExporter find(Collection2 collection, boolean create) {
		GroupByExporter exporter = exporters.get(collection);
		if (exporter == null && create && collection != null) {
			exporter = new GroupByExporter(collection);
			exporters.put(collection, exporter);
		}
		return exporter;
	}
}
