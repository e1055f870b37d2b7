/*
 * Holds a static current marker that six equivalent accessors return, and static helpers that
 * write text to this class's log4j logger at trace, debug or info level. Each instance carries its
 * own key-value store and set of flags.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Marker {
	private static final Logger LOGGER = LogManager.getLogger(Marker.class);
	private static Marker current;

	private final Map<String, Object> values = new HashMap<>();
	private final Set<String> flags = new HashSet<>();

	public static Marker current() {
		return current;
	}

	public static Marker getCurrent() {
		return current;
	}

	public static Marker active() {
		return current;
	}

	public static Marker getActive() {
		return current;
	}

	public static Marker instance() {
		return current;
	}

	public static Marker getInstance() {
		return current;
	}

	public static void mark(String text) {
		LOGGER.trace(text);
	}

	public static void note(String text) {
		LOGGER.debug(text);
	}

	public static void log(String text) {
		LOGGER.info(text);
	}

	public static void record(String text) {
		LOGGER.debug(text);
	}

	public static void trace(String text) {
		LOGGER.trace(text);
	}

	public static void Host(String text) {
		LOGGER.debug(text);
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * With force false, the first value stored for a key is kept and later ones are ignored; with
	 * force true, the value is replaced. For example, put("a",1,false) followed by
	 * put("a",2,false) leaves 1.
	 */
	public void put(String key, Object value, boolean force) {
		if (force || !values.containsKey(key)) {
			values.put(key, value);
		}
	}

	public void setFlag(String key, boolean set) {
		if (set) {
			flags.add(key);
		} else {
			flags.remove(key);
		}
	}

	/**
	 * True while at least one flag is set; clearing each set key with setFlag(key,false) makes it
	 * false again.
	 */
	public boolean isMarked() {
		return !flags.isEmpty();
	}
}
