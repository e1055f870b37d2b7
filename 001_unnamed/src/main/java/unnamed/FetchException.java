/*
 * Exception naming the fetcher and the key whose fetch failed; the message is the given text
 * followed by the key's string form.
 */
package unnamed;

public class FetchException extends Exception {

	private static final long serialVersionUID = 1L;

	private final transient DataFetcher<?> fetcher;
	private final transient Object key;

	public FetchException(String message, DataFetcher<?> fetcher, Object key) {
		super(message + key);
		this.fetcher = fetcher;
		this.key = key;
	}

	public DataFetcher<?> getFetcher() {
		return fetcher;
	}

	public Object getKey() {
		return key;
	}
}
