package options;

import java.util.Locale;

/** Optional features a view can offer; a view is asked by the feature's key. */
public enum Feature {
	CLASHES;

	public String getKey() {
		// ROOT locale keeps the key the same everywhere, e.g. CLASHES gives clashes even under a
		// Turkish locale.
		return name().toLowerCase(Locale.ROOT);
	}
}
