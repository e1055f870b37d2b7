/*
 * Holds program-wide settings in static fields. load reads a PropertyMap, copies selected entries
 * into a lazily created settings map, and sets the numeric limits and the enabled flag. The
 * getters read these back, with fallbacks when nothing was loaded. Keys come from a string table
 * built at class initialization, which also sets the numeric defaults. The class also keeps shared
 * flags, a state string, label and window maps, and scales read from the shared ItemMap.
 */
package unnamed;

import java.util.ArrayList;

public class Settings {
	public static final int MODE_OFF = 0;
	
	public static final int MODE_ON = 1;
	
	public static final int MODE_AUTO = 2;
	
	public static final int MODE_MANUAL = 3;
	
	public static final int MODE_LEGACY = 4;
	
	/**
	 * 0x12 is 18; getThreads returns it whenever no thread count was loaded.
	 */
	public static final int DEFAULT_THREADS = 0x12;
	
	public static float threshold;

	public static double minScore, maxScore, ratio, weight;
	
	public static boolean enabled;
	
	public static String[] chars;
	
	/**
	 * Stays null until load finds one of the keys that create it. While it is null, every getter
	 * returns null or its default.
	 */
	public static PropertyMap settings;
	
	public static PropertyMap input;

	/**
	 * Only keys present in the input overwrite values, so other fields keep their earlier or
	 * default values. enabled is the exception: it is reset to true whenever its key is absent.
	 */
	public static void load(PropertyMap in) {
		input = in;
		if (input.contains(strings[4])) {
			if (settings == null) {
				settings = new PropertyMap();
			}
			// split("") gives one string per character, so "ab" becomes ["a", "b"] and empty text
			// becomes [""].
			settings.put(strings[2], ((String) input.get(strings[35])).split(""));
		}
		if (input.contains(strings[11])) {
			if (settings == null) {
				settings = new PropertyMap();
			}
			settings.mergeFrom((String) input.get(strings[33]));
		}
		if (input.contains(strings[23])) {
			if (settings == null) {
				settings = new PropertyMap();
			}
			String key = strings[8];
			String text = (String) input.get(key);
			// Only non-null text is parsed, so a present key with a null value leaves the list
			// unset.
			if (text != null) {
				ArrayList<?> values = CodecUtil.parseList(text);
				settings.put(strings[17], values);
			}
		}
		if (input.contains(strings[27])) {
			if (settings == null) {
				settings = new PropertyMap();
			}
			PropertyMap section = CodecUtil.parseMap((String) input.get(strings[32]));
			settings.put(strings[24], section);
		}
		if (input.contains(strings[6])) {
			if (settings == null) {
				settings = new PropertyMap();
			}
			settings.put((Object) strings[22], (Object) (String) input.get(strings[7]));
		}
		if (input.contains(strings[14])) {
			chars = ((String) input.get(strings[18])).split("");
		}
		if (input.contains(strings[19])) {
			// Casting an Object to double unboxes a stored Double. A value of another type throws
			// ClassCastException, and a null value throws NullPointerException.
			threshold = (float) ((double) input.get(strings[34]));
		}
		if (input.contains(strings[30])) {
			minScore = (double) input.get(strings[3]);
		}
		if (input.contains(strings[25])) {
			maxScore = (double) input.get(strings[10]);
		}
		if (input.contains(strings[12])) {
			ratio = (double) input.get(strings[1]);
		}
		if (input.contains(strings[13])) {
			weight = (double) input.get(strings[31]);
		}
		enabled = input.getBoolean(strings[21], true);
	}
	
	public static String[] getFilters() {
		if (settings == null) {
			return null;
		}
		return (String[]) settings.get(strings[28]);
	}
	
	public static int getThreads() {
		if (settings == null) {
			return DEFAULT_THREADS;
		}
		if (settings.contains(strings[9])) {
			// parseInt throws NumberFormatException for text that is not a decimal integer.
			return Integer.parseInt((String) settings.get(strings[5]));
		}
		return DEFAULT_THREADS;
	}
	
	public static boolean isDefault() {
		if (settings == null) {
			return true;
		}
		// Returns false only when the key is present and its value matches the expected string,
		// ignoring case. A missing key or any other value counts as default.
		if (!(settings.contains(strings[15]) && ((String) settings.get(strings[26])).equalsIgnoreCase(strings[16]))) {
			return true;
		}
		return false;
	}
	
	public static String getName() {
		if (settings == null) {
			return null;
		}
		return (String) settings.get(strings[0]);
	}
	
	public static String getLabel() {
		if (settings == null) {
			return null;
		}
		return (String) settings.get(strings[36]);
	}
	
	public static ArrayList<PropertyMap> getEntries() {
		if (settings == null) {
			return null;
		}
		// The unchecked cast does not check element types, so a wrong list fails only where its
		// elements are read.
		return (ArrayList<PropertyMap>) settings.get(strings[20]);
	}
	
	/**
	 * getValue is the only instance method; the shared instance reads the same static settings
	 * map.
	 */
	private static final Settings instance = new Settings();

	public static Settings getInstance() {
		return instance;
	}

	/** The value the loaded settings hold under the key, or null. */
	public Object getValue(String key) {
		return settings == null ? null : settings.get(key);
	}

	public static PropertyMap getSection() {
		if (settings == null) {
			return null;
		}
		return (PropertyMap) settings.get(strings[29]);
	}

	private static final String[] strings;
	
	static {
		String[] decoded = new String[37];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = 13;
		int position = -1;
		int key = 10;
		boolean lastBlock = false;
		// each segment is preceded by its length; the two data blocks use different keys
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = "".length();
			segmentLength = 21;
			position = -1;
			key = 62;
			lastBlock = true;
		}
		strings = decoded;
		// Defaults set at class initialization; load later replaces each one whose key it finds.
		threshold = 0.005F;
		minScore = 0.01;
		maxScore = 0.5;
		ratio = 0.2;
		weight = 0.5;
		enabled = true;
		input = new PropertyMap();
	}

	/**
	 * Uses the same XOR scheme as above, with its own seven masks picked by index mod 7.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 6;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	private static volatile String state = "";

	/** The state the settings were last saved in; null while none may be kept. */
	public static String getState() {
		return state;
	}

	public static void setState(String value) {
		state = value;
	}

	/**
	 * Cannot be instantiated; it only forwards to Preferences.getPreferences.
	 */
	public static final class Mode {
		private Mode() {
		}

		public static Preferences[] getPreferences() {
			return Preferences.getPreferences();
		}
	}

	/**
	 * volatile, so a change made on one thread is seen by reads on other threads without locking.
	 */
	private static volatile boolean active;

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean value) {
		active = value;
	}

	/** The names shown for the keys of the item windows (their columns and icons). */
	public static PropertyMap labels = new PropertyMap();

	/** The parts of the open item window: its source, table and panel. */
	public static PropertyMap properties;

	/**
	 * Both scales are read from the shared ItemMap on each call; nothing is cached here.
	 */
	public static double getScaleX() {
		return ItemMap.getShared().getXScale();
	}

	public static double getScaleY() {
		return ItemMap.getShared().getYScale();
	}
}
