package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The rules read from the rules file of the data folder, and whether they are applied. */
public final class RuleManager {
	public static final String LOG_PREFIX = "rules";

	private static final RuleManager INSTANCE = new RuleManager();

	private final List<String> rules = new ArrayList<>();
	/**
	 * volatile, so a change made by setEnabled on one thread is seen by visitRules on another
	 * without taking the lock.
	 */
	private volatile boolean enabled;

	private RuleManager() {
	}

	public static RuleManager getInstance() {
		return INSTANCE;
	}

	/** Reads the rules of the file, one a line, skipping blank lines and # comments; false when it cannot be read. */
	public synchronized boolean loadRules(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		// Reading into a separate list means a failed read leaves the previous rules in place.
		List<String> read = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String rule = line.trim();
				// Lines are trimmed first, so "  # off" is skipped and "  SAVE " is stored as
				// "SAVE".
				if (!rule.isEmpty() && !rule.startsWith("#")) {
					read.add(rule);
				}
			}
		} catch (IOException e) {
			return false;
		}
		// The old rules are replaced only once the whole file has been read.
		rules.clear();
		rules.addAll(read);
		return true;
	}

	public synchronized int getRuleCount() {
		return rules.size();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Hands each event type a rule names to the consumer; false when the rules are off or name none. */
	public boolean visitRules(Consumer<EventType3> consumer, PropertySource entity) {
		if (!enabled) {
			return false;
		}
		boolean visited = false;
		// Goes over a copy taken under the lock, so the consumer runs without the lock and
		// loadRules may replace the rules in the meantime.
		for (String rule : snapshot()) {
			for (EventType3 type : EventType3.values()) {
				// Case-insensitive match on the constant name. A type named by two rules reaches
				// the consumer twice.
				if (type.name().equalsIgnoreCase(rule)) {
					consumer.accept(type);
					visited = true;
				}
			}
		}
		return visited;
	}

	private synchronized List<String> snapshot() {
		return new ArrayList<>(rules);
	}

	/** The property a rule message names: the extensions as a whole, one extension, or a field; null for none. */
	public static RuleResult fromMessage(RuleMessage message, PropertySource entity) {
		if (message == null || entity == null) {
			return null;
		}
		String name = message.name();
		// First match wins: the extensions as a whole come first, then registered extensions in
		// the order getAll gives, then field keys.
		if (PropertyId.EXTENSIONS.matches(name)) {
			return new RuleResult(PropertyId.EXTENSIONS);
		}
		for (PropertyId extension : ExtensionRegistry.getAll()) {
			if (extension.matches(name)) {
				return new RuleResult(extension);
			}
		}
		for (FieldKey field : FieldKey.values()) {
			if (field.matches(name)) {
				return new RuleResult(field);
			}
		}
		return null;
	}

	/** Whether a value makes its row worth showing: it is set, not false and not blank. */
	public static boolean isVisiblePm(Object value) {
		if (value == null || Boolean.FALSE.equals(value)) {
			return false;
		}
		// Any value that is not text counts as visible, 0 included; text counts only when it has a
		// non-whitespace character.
		return !(value instanceof CharSequence text) || !text.toString().isBlank();
	}
}
