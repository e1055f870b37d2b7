/*
 * Memoizes loads per key: the first load starts fetch-and-decode, and later loads of that key
 * share the same future.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class CachingDataLoader<TKey, TData> extends DataLoader<TKey, TData> {

	private final Map<TKey, CompletableFuture<TData>> cache = new ConcurrentHashMap<>();

	public CachingDataLoader(LoadPriority priority, Class<TKey> keyType, Class<TData> dataType,
			DataFetcher<TKey> fetcher, StreamDecoder<TData> decoder) {
		super(priority, keyType, dataType, fetcher, decoder);
	}

	@Override
	public CompletableFuture<TData> load(TKey key) {
		// computeIfAbsent on the concurrent map runs the fetch at most once per absent key, even
		// under concurrent first loads.
		CompletableFuture<TData> future = cache.computeIfAbsent(key, this::fetchAndDecode);
		// An already failed future is evicted so the next load retries; the two-argument remove
		// leaves a newer mapping alone.
		if (future.isCompletedExceptionally())
			cache.remove(key, future);
		return future;
	}

	/**
	 * Forces a fresh fetch on the next load.
	 */
	public void invalidate(TKey key) {
		cache.remove(key);
	}
}
