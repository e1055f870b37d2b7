package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The problems found on a node, each under its key. */
public class ProblemList {
	/**
	 * Insertion order is kept; a repeated key replaces its text but keeps its first place.
	 */
	private final Map<String, String> problems = new LinkedHashMap<>();

	public void add(String key, String text) {
		problems.put(key, text);
	}

	public void clear() {
		problems.clear();
	}

	public boolean isEmpty() {
		return problems.isEmpty();
	}

	public int size() {
		return problems.size();
	}

	/** The problems one per line, each line starting with the prefix, with their keys if asked. */
	public String format(String prefix, boolean withKeys) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : problems.entrySet()) {
			sb.append(prefix);
			if (withKeys) {
				sb.append(e.getKey()).append(": ");
			}
			sb.append(e.getValue()).append('\n');
		}
		return sb.toString();
	}
}
