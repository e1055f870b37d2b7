package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Name formats of the files the program writes, kept by key; a format may carry a suffix for the names it makes. */
public final class Formats {

	public static final Formats INSTANCE = new Formats("");
	public static final Formats formatterI = new Formats("");

	private final Map<String, String> formats = new ConcurrentHashMap<>();
	private volatile String suffix;

	public Formats(String suffix) {
		// A null suffix is kept as empty here and in setSuffix, so getSuffix never returns null.
		this.suffix = suffix == null ? "" : suffix;
	}

	/** The format kept under the key; the key itself where none is kept. */
	public String get(String key) {
		// ConcurrentHashMap rejects null keys, so a null key is answered with "" before the
		// lookup.
		if (key == null) {
			return "";
		}
		return formats.getOrDefault(key, key);
	}

	public void put(String key, String format) {
		formats.put(key, format);
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix == null ? "" : suffix;
	}
}
