/*
 * Stores messages and their integer levels in two parallel lists that stay the same length. Every
 * method locks the instance, so adds and reads from different threads do not interleave.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;

public class RequestLog {
	private final List<String> lines = new ArrayList<>();
	private final List<Integer> levels = new ArrayList<>();

	public synchronized void add(int level, String message) {
		levels.add(level);
		lines.add(message);
	}

	public synchronized String getText() {
		return String.join("\n", lines);
	}

	public synchronized List<String> getEntries(int level) {
		List<String> result = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			// Keeps entries whose level is at or above the given number.
			if (levels.get(i) >= level) {
				result.add(lines.get(i));
			}
		}
		return result;
	}

	/** The entries of the severity of the level or graver. */
	public synchronized List<String> getEntries(Level level) {
		for (Severity severity : Severity.values()) {
			if (severity.getLevel().equals(level)) {
				return getEntries(severity.code());
			}
		}
		// A log4j level that matches no severity falls back to code 0, which keeps every entry
		// whose stored level is not negative.
		return getEntries(0);
	}
}
