/*
 * Builds an in-memory fetcher and checks two things: only cacheable sources get a caching loader,
 * and loading applies key mapping and then a decoder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class DataFetcherTest {

	/**
	 * Every key exists, and fetch returns the key's own UTF-8 bytes, so a loaded value shows
	 * exactly which key reached fetch.
	 */
	static DataFetcher<String> fetcher(boolean cacheable) {
		return new DataFetcher<>() {
			@Override
			public boolean isCacheable() {
				return cacheable;
			}

			@Override
			public boolean exists2(String key) {
				return true;
			}

			@Override
			public CompletableFuture<InputStream> fetch(String key) {
				return CompletableFuture.completedFuture(new ByteArrayInputStream(key.getBytes(StandardCharsets.UTF_8)));
			}

			@Override
			public Class<String> getKeyType() {
				return String.class;
			}

			@Override
			public String describe(String key) {
				return key;
			}
		};
	}

	static String text(InputStream in) {
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// The checked exception is wrapped so the helper can serve as a plain function
			// reference in the decoder slot.
			throw new UncheckedIOException(e);
		}
	}

	@Test
	void onlyCacheableSourcesGetACachingLoader() {
		assertInstanceOf(CachingDataLoader.class, fetcher(true).loadStream());
		assertInstanceOf(DirectDataLoader.class, fetcher(false).loadStream());
	}

	@Test
	void decoderAndKeyMappingAreApplied() throws Exception {
		DataFetcher<Integer> byNumber = fetcher(false).mapKeys(n -> "item" + n, Integer.class);
		DataLoader<Integer, String> loader = byNumber.loadFunction(DataFetcherTest::text, LoadPriority.DEFAULT,
				String.class);
		// Key 7 maps to "item7", the fetcher echoes those bytes, and the text decoder turns them
		// back into the string.
		assertEquals("item7", loader.load(7).get());
	}
}
