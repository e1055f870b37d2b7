package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;

/** A report: lines of key and text, and options such as where it is written to. */
public class ComponentInfo {
	public static final ComponentInfo DEFAULT = new ComponentInfo();

	private final Map<String, String> entries = new LinkedHashMap<>();
	private final Map<String, String> options = new LinkedHashMap<>();
	private final StringBuilder text = new StringBuilder();

	public synchronized void add(String key, String value) {
		entries.merge(key, value, (a, b) -> a + "\n" + b);
		text.append(key).append(": ").append(value).append('\n');
	}

	public synchronized void put(String key, String value) {
		add(key, value);
	}

	/** Adds a line; with {@code newLine} it ends the line. */
	public synchronized void write(String key, String value, boolean newLine) {
		entries.merge(key, value, (a, b) -> a + (newLine ? "\n" : "") + b);
		text.append(value);
		if (newLine) {
			text.append('\n');
		}
	}

	public void log(String key, String value, boolean newLine) {
		write(key, value, newLine);
	}

	public synchronized void clear() {
		entries.clear();
		text.setLength(0);
	}

	public synchronized String getText() {
		return text.toString();
	}

	public synchronized Map<String, String> getInfo() {
		return new LinkedHashMap<>(entries);
	}

	public synchronized void setOption(String key, String value) {
		options.put(key, value);
	}

	public synchronized String getOutputPath() {
		return options.get("output");
	}

	/** The lines written under the level's name (e.g. ERROR). */
	public synchronized List<String> getEntries(Level level) {
		String lines = entries.get(level.name());
		return lines == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(lines.split("\n")));
	}
}
