/*
 * Grades messages to the user, mapping each grade to a log4j level and to a looked-up label.
 */
package unnamed;

import org.apache.logging.log4j.Level;

/** How grave a message to the user is. */
public enum Severity {
	INFO(Level.INFO), QUESTION(Level.INFO), WARN(Level.WARN), WARNING(Level.WARN), ERROR(Level.ERROR);

	private final Level level;

	Severity(Level level) {
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}

	/**
	 * This is the position in the declaration, so reordering the constants changes the codes.
	 */
	public int code() {
		return ordinal();
	}

	public String label() {
		return Messages.get(name().toLowerCase());
	}
}
