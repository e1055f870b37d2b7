/*
 * Process-wide list of debug flag sources, duplicates kept; register and read are synchronized,
 * and callers get a copy, so they never change the registry's own list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SourceRegistry {
	private static final SourceRegistry INSTANCE = new SourceRegistry();

	private final List<DebugFlags> sources = new ArrayList<>();

	private SourceRegistry() {
	}

	public static SourceRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void register(DebugFlags source) {
		sources.add(source);
	}

	public synchronized List<DebugFlags> getSources() {
		return new ArrayList<>(sources);
	}
}
