/*
 * Parses arguments from left to right into an EnumMap. A later option for the same key overwrites
 * an earlier one.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The command-line arguments of the windows: "-i PATH" / "--input=PATH" and "-o PATH" / "--output=PATH"; bare paths fill the input, then the output. */
public enum ArgKey {
	FOLDER_INPUT_PATH("-i", "--input"),
	FOLDER_OUTPUT_PATH("-o", "--output");

	private final String shortName;
	private final String longName;

	ArgKey(String shortName, String longName) {
		this.shortName = shortName;
		this.longName = longName;
	}

	private static ArgKey forOption(String option) {
		for (ArgKey key : values())
			if (key.shortName.equals(option) || key.longName.equals(option))
				return key;
		return null;
	}

	public static Map<ArgKey, String> parse(String[] args) {
		Map<ArgKey, String> result = new EnumMap<>(ArgKey.class);
		// A null array gives an empty map.
		if (args == null)
			return result;
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// Only an '=' after the first character splits the option from its value. An argument
			// like "=x" is taken whole and treated as a bare path.
			int eq = arg.indexOf('=');
			ArgKey key = forOption(eq > 0 ? arg.substring(0, eq) : arg);
			if (key != null) {
				if (eq > 0)
					result.put(key, arg.substring(eq + 1));
				else if (i + 1 < args.length)
					result.put(key, args[++i]);
			} else if (!arg.startsWith("-")) {
				if (!result.containsKey(FOLDER_INPUT_PATH))
					result.put(FOLDER_INPUT_PATH, arg);
				else if (!result.containsKey(FOLDER_OUTPUT_PATH))
					result.put(FOLDER_OUTPUT_PATH, arg);
			}
		}
		return result;
	}
}
