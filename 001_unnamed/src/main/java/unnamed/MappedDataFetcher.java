/*
 * Adapts a DataFetcher keyed by one type to keys of another type. Each key is turned into the
 * delegate's key by the mapper, and the call is passed on to the delegate. Caching follows the
 * delegate, and the key type reported is the class given at construction.
 */
package unnamed;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public class MappedDataFetcher<TKeyNew, TKey> implements DataFetcher<TKeyNew> {

	private final Function<TKeyNew, TKey> mapper;
	/**
	 * Kept as a field because generic types are erased at run time; getKeyType returns it.
	 */
	private final Class<TKeyNew> keyType;
	private final DataFetcher<TKey> delegate;

	public MappedDataFetcher(Function<TKeyNew, TKey> mapper, Class<TKeyNew> keyType, DataFetcher<TKey> delegate) {
		this.mapper = mapper;
		this.keyType = keyType;
		this.delegate = delegate;
	}

	@Override
	public boolean isCacheable() {
		return delegate.isCacheable();
	}

	@Override
	public boolean exists2(TKeyNew key) {
		// The mapper runs again on every call, and no mapped key is kept between calls.
		return delegate.exists2(mapper.apply(key));
	}

	@Override
	public CompletableFuture<InputStream> fetch(TKeyNew key) throws FetchException {
		return delegate.fetch(mapper.apply(key));
	}

	@Override
	public Class<TKeyNew> getKeyType() {
		return keyType;
	}

	@Override
	public String describe(TKeyNew key) {
		return delegate.describe(mapper.apply(key));
	}
}
