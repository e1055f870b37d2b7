package unnamed;

import java.util.ArrayList;

/**
 * Reads the settings texts: a list is items split by ';', a map is key=value items split by ';', a list of
 * maps is maps split by '|'. Column lines are "key[=visible[=label]]".
 */
public final class CodecUtil {

	private CodecUtil() {
	}

	public static ArrayList<String> parseList(String text) {
		ArrayList<String> out = new ArrayList<>();
		if (text == null || text.isEmpty()) {
			return out;
		}
		// The limit -1 keeps trailing empty items: "a;;b;" gives a, "", b, "".
		for (String item : text.split(";", -1)) {
			out.add(item.trim());
		}
		return out;
	}

	public static PropertyMap parseMap(String text) {
		PropertyMap map = new PropertyMap();
		for (String item : parseList(text)) {
			// Empty items from a doubled or trailing ';' are skipped.
			if (item.isEmpty()) {
				continue;
			}
			int eq = item.indexOf('=');
			// Splits at the first '=', so values may contain '=': "k=a=b" maps k to "a=b". A bare
			// key maps to an empty string.
			map.put(eq < 0 ? item : item.substring(0, eq).trim(), eq < 0 ? "" : item.substring(eq + 1).trim());
		}
		return map;
	}

	public static PropertyMap decodeMap(String text) {
		return parseMap(text);
	}

	public static ArrayList<PropertyMap> decodeList(String text) {
		ArrayList<PropertyMap> out = new ArrayList<>();
		if (text == null || text.isEmpty()) {
			return out;
		}
		// '|' is escaped because split takes a regex. An empty part gives an empty map.
		for (String part : text.split("\\|", -1)) {
			out.add(parseMap(part));
		}
		return out;
	}

	private static String field(String line, int index) {
		String[] parts = line.split("=", -1);
		// A field the line lacks gives null: field("x=1", 2) is null.
		return index < parts.length ? parts[index].trim() : null;
	}

	/** Each column key to its first value. */
	public static PropertyMap parseMap(String[] lines) {
		PropertyMap map = new PropertyMap();
		for (String line : lines) {
			String v = field(line, 1);
			map.put(field(line, 0), v == null ? "" : v);
		}
		return map;
	}

	/** Each column key to its second value (its label), where it has one. */
	public static PropertyMap parseSecondaryMap(String[] lines) {
		PropertyMap map = new PropertyMap();
		for (String line : lines) {
			String v = field(line, 2);
			if (v != null) {
				map.put(field(line, 0), v);
			}
		}
		return map;
	}

	/** Each column key to whether it is shown (shown unless its first value says false or 0). */
	public static PropertyMap decodeVisible(String[] lines) {
		PropertyMap map = new PropertyMap();
		for (String line : lines) {
			String v = field(line, 1);
			// A missing value or any other text means shown; only "false" in any case and "0" hide
			// a column.
			map.put(field(line, 0), Boolean.valueOf(v == null || !(v.equalsIgnoreCase("false") || v.equals("0"))));
		}
		return map;
	}

	/** Each column key to its place in the list. */
	public static PropertyMap decodeOrder(String[] lines) {
		PropertyMap map = new PropertyMap();
		for (int i = 0; i < lines.length; i++) {
			// A key that appears on several lines keeps its last position.
			map.put(field(lines[i], 0), Integer.valueOf(i));
		}
		return map;
	}

	/** Each column key to whether it is filtered on; all are at first. */
	public static PropertyMap createFilterMap(String[] keys) {
		PropertyMap map = new PropertyMap();
		for (String key : keys) {
			map.put(field(key, 0), Boolean.TRUE);
		}
		return map;
	}

	/** Each column key to its label in the user's language. */
	public static PropertyMap createLabelMap(String[] keys) {
		PropertyMap map = new PropertyMap();
		for (String key : keys) {
			String k = field(key, 0);
			String label = field(key, 2);
			// A label given in the line wins over the translated key.
			map.put(k, label != null ? label : Messages.get(k));
		}
		return map;
	}
}
