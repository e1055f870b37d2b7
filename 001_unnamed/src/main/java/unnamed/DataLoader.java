/*
 * Base for asynchronous loaders from TKey to TData: a fetcher yields a future input stream and a
 * decoder turns it into data; subclasses define load and can chain both through fetchAndDecode.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;

public abstract class DataLoader<TKey, TData> {

	protected final LoadPriority priority;
	protected final Class<TKey> keyType;
	protected final Class<TData> dataType;
	protected final DataFetcher<TKey> fetcher;
	protected final StreamDecoder<TData> decoder;

	protected DataLoader(LoadPriority priority, Class<TKey> keyType, Class<TData> dataType, DataFetcher<TKey> fetcher,
			StreamDecoder<TData> decoder) {
		this.priority = priority;
		this.keyType = keyType;
		this.dataType = dataType;
		this.fetcher = fetcher;
		this.decoder = decoder;
	}

	public LoadPriority getPriority() {
		return priority;
	}

	public Class<TKey> getKeyType() {
		return keyType;
	}

	public Class<TData> getDataType() {
		return dataType;
	}

	public abstract CompletableFuture<TData> load(TKey key);

	protected CompletableFuture<TData> fetchAndDecode(TKey key) {
		try {
			return fetcher.fetch(key).thenApply(this::decode);
		} catch (FetchException e) {
			return CompletableFuture.failedFuture(e);
		}
	}

	private TData decode(InputStream stream) {
		try {
			return decoder.decode(stream);
		} catch (IOException e) {
			// thenApply's function cannot throw the checked IOException, so it is wrapped and
			// fails the future.
			throw new UncheckedIOException(e);
		}
	}
}
