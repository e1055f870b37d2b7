/*
 * Chooses an AppContext2 supplier from the command-line arguments: register stores suppliers under
 * lower-cased keys, and find returns the supplier for the first argument that matches, or null.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class AppFactory {
	private static final Map<String, Supplier<AppContext2>> factories = new ConcurrentHashMap<>();

	private AppFactory() {
	}

	public static void register(String argument, Supplier<AppContext2> factory) {
		// Lower-casing here and in find uses the same default locale, so both sides compare alike.
		factories.put(argument.toLowerCase(), factory);
	}

	public static Supplier<AppContext2> find(String[] args) {
		if (args != null) {
			for (String arg : args) {
				Supplier<AppContext2> factory = factories.get(arg.toLowerCase());
				if (factory != null) {
					return factory;
				}
			}
		}
		return null;
	}
}
