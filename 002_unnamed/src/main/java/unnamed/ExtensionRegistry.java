/*
 * Holds, in static shared state, the extension properties registered so far and an int array of
 * flags set from outside.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The properties that extensions add to every entity. */
public final class ExtensionRegistry {
	private static final List<PropertyId> extensions = new CopyOnWriteArrayList<>();
	private static int[] flags;

	private ExtensionRegistry() {
	}

	public static void register(PropertyId extension) {
		extensions.add(extension);
	}

	/**
	 * Returns a fresh copy, so callers can't change the registry through it.
	 */
	public static List<PropertyId> getAll() {
		return new ArrayList<>(extensions);
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}
}
