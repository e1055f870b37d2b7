/*
 * Splits comma-separated text into trimmed parts, and reads such parts as key=value pairs into a
 * property map.
 */
package unnamed;

public final class ValueParser {
	private ValueParser() {
	}

	public static String[] parseArray(String text) {
		// Null or blank text gives an empty array, not an array with one empty part.
		if (text == null || text.isBlank()) {
			return new String[0];
		}
		String[] values = text.split(",");
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}

	public static PropertyMap parsePropertyMap(String text) {
		PropertyMap map = new PropertyMap();
		for (String pair : parseArray(text)) {
			int separator = pair.indexOf('=');
			// A part with '=' at position 0, such as "=x", is not split; it is stored whole as a
			// key with an empty value, as is a part like "a" with no '='. Empty parts from ",,"
			// are skipped.
			if (separator > 0) {
				map.put(pair.substring(0, separator).trim(), pair.substring(separator + 1).trim());
			} else if (!pair.isEmpty()) {
				map.put(pair, "");
			}
		}
		return map;
	}
}
