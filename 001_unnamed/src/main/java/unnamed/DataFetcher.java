/*
 * Supplies raw input streams by key and builds loaders over them: every load variant ends in
 * createLoader, which picks a caching or a direct loader from isCacheable and hands it the
 * priority, the key type, the target type, the fetcher itself and a decoder. mapKeys wraps a
 * fetcher so that callers can address it with a different key type, which the mapper converts to
 * this fetcher's keys.
 */
package unnamed;

import annotations.NonNull;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public interface DataFetcher<TKey> {

   boolean isCacheable();

   boolean exists2(@NonNull TKey key);

   CompletableFuture<InputStream> fetch(@NonNull TKey key) throws FetchException;

   Class<TKey> getKeyType();

   String describe(TKey key);

   default <TData> DataLoader<TKey, TData> load(@NonNull StreamDecoder<TData> decoder, @NonNull LoadPriority priority, @NonNull Class<TData> typeData) {
      return createLoader(this, decoder, priority, typeData);
   }

   default <TData> DataLoader<TKey, TData> loadFunction(@NonNull Function<InputStream, TData> decoder, @NonNull LoadPriority priority, @NonNull Class<TData> typeData) {
      // The method reference adapts a plain Function to StreamDecoder, so only unchecked
      // exceptions can come out of this decoder.
      return createLoader(this, decoder::apply, priority, typeData);
   }

   default DataLoader<TKey, InputStream> loadStream() {
      return loadStreamWith(LoadPriority.DEFAULT);
   }

   default DataLoader<TKey, InputStream> loadStreamWith(LoadPriority priority) {
      // IDENTITY returns the fetched stream undecoded, so the loader yields InputStream values.
      return createLoader(this, StreamDecoder.IDENTITY, priority, InputStream.class);
   }

   static <TKey, TData> DataLoader<TKey, TData> createLoader(@NonNull DataFetcher<TKey> fetcher, StreamDecoder<TData> decoder, @NonNull LoadPriority priority, @NonNull Class<TData> typeData) {
      if (fetcher.isCacheable()) {
         return new CachingDataLoader<>(priority, fetcher.getKeyType(), typeData, fetcher, decoder);
      } else {
         return new DirectDataLoader<>(priority, fetcher.getKeyType(), typeData, fetcher, decoder);
      }
   }

   default <TKeyNew> DataFetcher<TKeyNew> mapKeys(Function<TKeyNew, TKey> mapper, Class<TKeyNew> keyType) {
      return new MappedDataFetcher<>(mapper, keyType, this);
   }

}
