/*
 * DataLoader whose load passes each key straight to the base class's fetchAndDecode; priority,
 * types, fetcher and decoder go to the base unchanged.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public class DirectDataLoader<TKey, TData> extends DataLoader<TKey, TData> {

	public DirectDataLoader(LoadPriority priority, Class<TKey> keyType, Class<TData> dataType,
			DataFetcher<TKey> fetcher, StreamDecoder<TData> decoder) {
		super(priority, keyType, dataType, fetcher, decoder);
	}

	@Override
	public CompletableFuture<TData> load(TKey key) {
		return fetchAndDecode(key);
	}
}
