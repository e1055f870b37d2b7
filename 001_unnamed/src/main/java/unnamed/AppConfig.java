/*
 * Turns one supplied PropertyMap of settings into up to nine per-section PropertyMaps plus a store
 * of images, then serves them back through static getters. applyConfig must run first. It keeps
 * the map in config and creates each section map only when one of that section's keys is present.
 * It fills sections with character arrays, loaded text, decoded lists and decoded maps, then
 * resolves and loads five images into imageStore. The getters read only their section map and fall
 * back to null, true or DEFAULT_SIZE while that section does not exist; every key comes from
 * stringTable, unpacked once when the class loads.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class AppConfig {

	public AppConfig() {
	}

	/**
	 * Reads from imageStore, which only applyConfig fills; the cast throws ClassCastException if
	 * the value stored under the key is not a BufferedImage.
	 */
	public static BufferedImage loadImage(String key) {
		return (BufferedImage) imageStore.get(key);
	}

	/**
	 * These blank finals are assigned exactly once, in the static initializer, from fixed
	 * stringTable slots.
	 */
	public static final String nameKey;
	public static final String typeKey;
	public static final String pathKey;
	public static final String valueKey;
	public static final String titleKey;

	/**
	 * Fallback returned by every size getter when its section is absent or the key it checks is
	 * missing.
	 */
	public static final int DEFAULT_SIZE = 18;

	/**
	 * Holds the 89 keys unpacked by the static initializer; every lookup in this class names its
	 * key by an index into this table, so reordering or resizing the table changes which key each
	 * index means.
	 */
	private static final String[] stringTable;

	/**
	 * Each section is filled by guarded blocks in a fixed shape: split a string into characters,
	 * load a text value, decode a list and, for the first three sections, decode a map; a block
	 * runs only when config has its key. Sections are never reset to null here, so a second call
	 * keeps entries from the first and put replaces those with the same key. The image loading at
	 * the end is not guarded by has().
	 */
	public static void applyConfig(PropertyMap config) {
		// The getters below never read config; they see only the section maps built from it.
		AppConfig.config = config;

		if (AppConfig.config.has(stringTable[47])) {
			// A section map is created lazily, only once one of its keys is present, which is how
			// the getters tell an unconfigured section (null) from a configured one.
			if (firstSection == null)
				firstSection = new PropertyMap();

			// split("") breaks the value into one-character strings, e.g. "abc" becomes {"a", "b",
			// "c"}; the cast throws ClassCastException if the stored value is not a String, and a
			// null value throws NullPointerException on split.
			firstSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[14])).split(""));
		}
		if (AppConfig.config.has(stringTable[43])) {
			if (firstSection == null)
				firstSection = new PropertyMap();

			// The raw string goes to the section's load method, so which entries the section gains
			// here depends on how that method parses it.
			firstSection.load((String) AppConfig.config.get(stringTable[75]));
		}
		if (AppConfig.config.has(stringTable[83])) {
			if (firstSection == null)
				firstSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[31]);
			ArrayList<PropertyMap> states = null;

			// A null value leaves the list entry unset, but the section map was already created
			// above, so the section still counts as configured.
			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				firstSection.put(stringTable[34], states);
			}
		}
		if (AppConfig.config.has(stringTable[81])) {
			if (firstSection == null)
				firstSection = new PropertyMap();

			// The decoded map is stored under the shared map key, which is the key getFirstMap
			// reads back.
			PropertyMap conditions = CodecUtil
					.decodeMap((String) AppConfig.config.get(stringTable[0]));

			firstSection.put(stringTable[64], conditions);
		}
		// The second section runs the same four steps as the first, each behind its own presence
		// key and value key.
		if (AppConfig.config.has(stringTable[4])) {
			if (secondSection == null)
				secondSection = new PropertyMap();

			secondSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[3])).split(""));
		}
		if (AppConfig.config.has(stringTable[45])) {
			if (secondSection == null)
				secondSection = new PropertyMap();

			secondSection.load((String) AppConfig.config.get(stringTable[42]));
		}
		if (AppConfig.config.has(stringTable[87])) {
			if (secondSection == null)
				secondSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[27]);
			ArrayList<PropertyMap> states = null;

			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				secondSection.put(stringTable[34], states);
			}
		}
		if (AppConfig.config.has(stringTable[23])) {
			if (secondSection == null)
				secondSection = new PropertyMap();

			PropertyMap conditions = CodecUtil
					.decodeMap((String) AppConfig.config.get(stringTable[77]));

			secondSection.put(stringTable[64], conditions);
		}
		// The third section runs the same four steps again with its own keys.
		if (AppConfig.config.has(stringTable[22])) {
			if (thirdSection == null)
				thirdSection = new PropertyMap();

			thirdSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[28])).split(""));
		}
		if (AppConfig.config.has(stringTable[16])) {
			if (thirdSection == null)
				thirdSection = new PropertyMap();

			thirdSection.load((String) AppConfig.config.get(stringTable[65]));
		}
		if (AppConfig.config.has(stringTable[62])) {
			if (thirdSection == null)
				thirdSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[30]);
			ArrayList<PropertyMap> states = null;

			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				thirdSection.put(stringTable[34], states);
			}
		}
		if (AppConfig.config.has(stringTable[68])) {
			if (thirdSection == null)
				thirdSection = new PropertyMap();

			PropertyMap conditions = CodecUtil
					.decodeMap((String) AppConfig.config.get(stringTable[50]));

			thirdSection.put(stringTable[64], conditions);
		}
		// From the fourth section on, only the character, text and list steps run; this method
		// writes no decoded map into sections four to nine.
		if (AppConfig.config.has(stringTable[33])) {
			if (fourthSection == null)
				fourthSection = new PropertyMap();

			fourthSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[24])).split(""));
			((String) AppConfig.config.get(stringTable[24]))
					.split("");

		}
		if (AppConfig.config.has(stringTable[17])) {
			if (fourthSection == null)
				fourthSection = new PropertyMap();

			fourthSection.load((String) AppConfig.config.get(stringTable[61]));
		}
		if (AppConfig.config.has(stringTable[19])) {
			if (fourthSection == null)
				fourthSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[38]);
			
			ArrayList<PropertyMap> states = null;

			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				fourthSection.put(stringTable[34], states);
			}
		}
		// The fifth section uses the same three steps as the fourth.
		if (AppConfig.config.has(stringTable[53])) {
			if (fifthSection == null)
				fifthSection = new PropertyMap();

			fifthSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[5])).split(""));
			((String) AppConfig.config.get(stringTable[5]))
					.split("");

		}
		if (AppConfig.config.has(stringTable[73])) {
			if (fifthSection == null)
				fifthSection = new PropertyMap();

			fifthSection.load((String) AppConfig.config.get(stringTable[7]));
		}
		if (AppConfig.config.has(stringTable[51])) {
			if (fifthSection == null)
				fifthSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[52]);
			ArrayList<PropertyMap> states = null;

			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				fifthSection.put(stringTable[34], states);
			}
		}
		// The sixth section uses the same three steps.
		if (AppConfig.config.has(stringTable[40])) {
			if (sixthSection == null)
				sixthSection = new PropertyMap();

			sixthSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[26])).split(""));
			((String) AppConfig.config.get(stringTable[26]))
					.split("");

		}
		if (AppConfig.config.has(stringTable[6])) {
			if (sixthSection == null)
				sixthSection = new PropertyMap();

			sixthSection.load((String) AppConfig.config.get(stringTable[72]));
		}
		if (AppConfig.config.has(stringTable[18])) {
			if (sixthSection == null)
				sixthSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[12]);
			ArrayList<PropertyMap> states = null;

			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				sixthSection.put(stringTable[34], states);
			}
		}
		// The seventh section uses the same three steps.
		if (AppConfig.config.has(stringTable[44])) {
			if (seventhSection == null)
				seventhSection = new PropertyMap();

			seventhSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[69])).split(""));
			((String) AppConfig.config.get(stringTable[69]))
					.split("");

		}
		if (AppConfig.config.has(stringTable[39])) {
			if (seventhSection == null)
				seventhSection = new PropertyMap();

			seventhSection.load((String) AppConfig.config.get(stringTable[15]));
		}
		if (AppConfig.config.has(stringTable[82])) {
			if (seventhSection == null)
				seventhSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[58]);
			ArrayList<PropertyMap> states = null;

			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				seventhSection.put(stringTable[34], states);
			}
		}
		// The eighth section uses the same three steps.
		if (AppConfig.config.has(stringTable[1])) {
			if (eighthSection == null)
				eighthSection = new PropertyMap();

			eighthSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[8])).split(""));
			((String) AppConfig.config.get(stringTable[8]))
					.split("");

		}
		if (AppConfig.config.has(stringTable[63])) {
			if (eighthSection == null)
				eighthSection = new PropertyMap();

			eighthSection.load((String) AppConfig.config.get(stringTable[36]));
		}
		if (AppConfig.config.has(stringTable[74])) {
			if (eighthSection == null)
				eighthSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[25]);
			ArrayList<PropertyMap> states = null;

			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				eighthSection.put(stringTable[34], states);
			}
		}
		// The ninth section uses the same three steps.
		if (AppConfig.config.has(stringTable[32])) {
			if (ninthSection == null)
				ninthSection = new PropertyMap();

			ninthSection.put(stringTable[60],
					((String) AppConfig.config.get(stringTable[78])).split(""));
			((String) AppConfig.config.get(stringTable[78]))
					.split("");

		}
		if (AppConfig.config.has(stringTable[37])) {
			if (ninthSection == null)
				ninthSection = new PropertyMap();

			ninthSection.load((String) AppConfig.config.get(stringTable[9]));
		}
		if (AppConfig.config.has(stringTable[48])) {
			if (ninthSection == null)
				ninthSection = new PropertyMap();

			String _states = (String) AppConfig.config.get(stringTable[11]);
			ArrayList<PropertyMap> states = null;

			if (_states != null) {
				states = CodecUtil.decodeList(_states);
				ninthSection.put(stringTable[34], states);
			}
		}
		// All five images are loaded on every call, whether or not config holds their path keys.
		// Each path string is resolved to a URL by ResourceLocator, loaded, and stored in
		// imageStore under a fixed key, replacing any image stored there before.
		imageStore.put(
				stringTable[79],
				ImageLoader.load(ResourceLocator
						.resolveUrl((String) AppConfig.config.get(stringTable[88]))));

		imageStore.put(
				stringTable[70],
				ImageLoader.load(ResourceLocator
						.resolveUrl((String) AppConfig.config.get(stringTable[41]))));

		imageStore.put(
				stringTable[20],
				ImageLoader.load(ResourceLocator
						.resolveUrl((String) AppConfig.config.get(stringTable[46]))));

		imageStore.put(
				stringTable[10],
				ImageLoader.load(ResourceLocator
						.resolveUrl((String) AppConfig.config.get(stringTable[54]))));

		imageStore.put(
				stringTable[29],
				ImageLoader.load(ResourceLocator
						.resolveUrl((String) AppConfig.config.get(stringTable[59]))));
	}

	// SECTION I

	public static String[] getFirstChars() {
		// Returns null until applyConfig has created this section; after that, whatever the
		// section holds under the character key.
		if (firstSection == null)
			return null;
		return (String[]) firstSection.get(stringTable[60]);
	}

	/**
	 * Example: a stored "24" returns 24, and a missing section or entry returns 18.
	 * Integer.parseInt throws NumberFormatException on a non-numeric value.
	 */
	public static int getFirstSize() {
		if (firstSection == null)
			return DEFAULT_SIZE;
		if (firstSection.has(stringTable[57]))
			return Integer.parseInt((String) firstSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	/**
	 * Defaults to enabled: returns false only when the flag entry exists and equals
	 * stringTable[13] ignoring case, so a missing section and a missing flag both give true.
	 */
	public static boolean isFirstEnabled() {
		if (firstSection == null)
			return true;
		if (firstSection.has(stringTable[71])
				&& ((String) firstSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[13]))
			return false;
		return true;
	}

	public static String getFirstName() {
		if (firstSection == null)
			return null;
		return (String) firstSection.get(stringTable[56]);
	}

	/**
	 * The cast is unchecked, so a wrong element type only fails later, where a caller reads an
	 * element as PropertyMap.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getFirstList() {
		if (firstSection == null)
			return null;
		return (ArrayList<PropertyMap>) firstSection.get(stringTable[34]);
	}

	/**
	 * Null when the section was never created.
	 */
	public static PropertyMap getFirstMap() {
		if (firstSection == null)
			return null;
		return (PropertyMap) firstSection.get(stringTable[64]);
	}

	// SECTION II

	public static String[] getSecondChars() {
		// The second section's getters follow the same null and default rules as the first
		// section's.
		if (secondSection == null)
			return null;
		return (String[]) secondSection.get(stringTable[60]);
	}

	public static int getSecondSize() {
		if (secondSection == null)
			return DEFAULT_SIZE;
		if (secondSection.has(stringTable[57]))
			return Integer.parseInt((String) secondSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	/**
	 * False only when the flag equals stringTable[13] ignoring case; any other value or no flag
	 * gives true.
	 */
	public static boolean isSecondEnabled() {
		if (secondSection == null)
			return true;
		if (secondSection.has(stringTable[71])
				&& ((String) secondSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[13]))
			return false;
		return true;
	}

	public static String getSecondName() {
		if (secondSection == null)
			return null;
		return (String) secondSection.get(stringTable[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getSecondList() {
		if (secondSection == null)
			return null;
		return (ArrayList<PropertyMap>) secondSection
				.get(stringTable[80]);
	}

	public static PropertyMap getSecondMap() {
		if (secondSection == null)
			return null;
		return (PropertyMap) secondSection.get(stringTable[64]);
	}

	// SECTION III

	public static String[] getThirdChars() {
		if (thirdSection == null)
			return null;
		return (String[]) thirdSection.get(stringTable[60]);
	}

	/**
	 * For example, with no size entry in thirdSection this returns DEFAULT_SIZE, i.e. 18.
	 */
	public static int getThirdSize() {
		if (thirdSection == null)
			return DEFAULT_SIZE;
		if (thirdSection.has(stringTable[57]))
			return Integer.parseInt((String) thirdSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isThirdEnabled() {
		if (thirdSection == null)
			return true;
		if (thirdSection.has(stringTable[71])
				&& ((String) thirdSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[13]))
			return false;
		return true;
	}

	public static String getThirdName() {
		if (thirdSection == null)
			return null;
		return (String) thirdSection.get(stringTable[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getThirdList() {
		if (thirdSection == null)
			return null;
		return (ArrayList<PropertyMap>) thirdSection.get(stringTable[34]);
	}

	public static PropertyMap getThirdMap() {
		if (thirdSection == null)
			return null;
		return (PropertyMap) thirdSection.get(stringTable[64]);
	}

	// SECTION IV

	public static String[] getFourthChars() {
		if (fourthSection == null)
			return null;
		return (String[]) fourthSection.get(stringTable[66]);
	}

	public static int getFourthSize() {
		if (fourthSection == null)
			return DEFAULT_SIZE;
		if (fourthSection.has(stringTable[57]))
			return Integer.parseInt((String) fourthSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	/**
	 * Returns false only when the entry it tests is present and the flag value equals
	 * stringTable[49] ignoring case; otherwise true.
	 */
	public static boolean isFourthEnabled() {
		if (fourthSection == null)
			return true;
		if (fourthSection.has(stringTable[84])
				&& ((String) fourthSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[49]))
			return false;
		return true;
	}

	public static String getFourthName() {
		if (fourthSection == null)
			return null;
		return (String) fourthSection.get(stringTable[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getFourthList() {
		if (fourthSection == null)
			return null;
		return (ArrayList<PropertyMap>) fourthSection.get(stringTable[34]);
	}

	// SECTION V

	public static String[] getFifthChars() {
		if (fifthSection == null)
			return null;
		return (String[]) fifthSection.get(stringTable[60]);
	}

	public static int getFifthSize() {
		if (fifthSection == null)
			return DEFAULT_SIZE;
		if (fifthSection.has(stringTable[57]))
			return Integer.parseInt((String) fifthSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isFifthEnabled() {
		if (fifthSection == null)
			return true;
		if (fifthSection.has(stringTable[71])
				&& ((String) fifthSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[13]))
			return false;
		return true;
	}

	public static String getFifthName() {
		if (fifthSection == null)
			return null;
		return (String) fifthSection.get(stringTable[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getFifthList() {
		if (fifthSection == null)
			return null;
		return (ArrayList<PropertyMap>) fifthSection.get(stringTable[34]);
	}

	/**
	 * Null if the section was never created; otherwise the value stored under stringTable[67].
	 */
	public static PropertyMap getFifthMap() {
		if (fifthSection == null)
			return null;
		return (PropertyMap) fifthSection.get(stringTable[67]);
	}

	// SECTION VI

	public static String[] getSixthChars() {
		if (sixthSection == null)
			return null;
		return (String[]) sixthSection.get(stringTable[60]);
	}

	public static int getSixthSize() {
		if (sixthSection == null)
			return DEFAULT_SIZE;
		if (sixthSection.has(stringTable[57]))
			return Integer.parseInt((String) sixthSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isSixthEnabled() {
		if (sixthSection == null)
			return true;
		if (sixthSection.has(stringTable[71])
				&& ((String) sixthSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[13]))
			return false;
		return true;
	}

	public static String getSixthName() {
		if (sixthSection == null)
			return null;
		return (String) sixthSection.get(stringTable[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getSixthList() {
		if (sixthSection == null)
			return null;
		return (ArrayList<PropertyMap>) sixthSection.get(stringTable[34]);
	}

	// SECTION VII

	public static String[] getSeventhChars() {
		if (seventhSection == null)
			return null;
		return (String[]) seventhSection
				.get(stringTable[60]);
	}

	public static int getSeventhSize() {
		if (seventhSection == null)
			return DEFAULT_SIZE;
		if (seventhSection.has(stringTable[57]))
			return Integer.parseInt((String) seventhSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isSeventhEnabled() {
		if (seventhSection == null)
			return true;
		if (seventhSection.has(stringTable[71])
				&& ((String) seventhSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[13]))
			return false;
		return true;
	}

	/**
	 * Reads the name from stringTable[55], while the other sections' name getters read
	 * stringTable[56].
	 */
	public static String getSeventhName() {
		if (seventhSection == null)
			return null;
		return (String) seventhSection.get(stringTable[55]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getSeventhList() {
		if (seventhSection == null)
			return null;
		return (ArrayList<PropertyMap>) seventhSection
				.get(stringTable[34]);
	}

	// SECTION VIII

	public static String[] getEighthChars() {
		if (eighthSection == null)
			return null;
		return (String[]) eighthSection.get(stringTable[60]);
	}

	/**
	 * The parse runs only when stringTable[85] is present in the section; otherwise this returns
	 * DEFAULT_SIZE.
	 */
	public static int getEighthSize() {
		if (eighthSection == null)
			return DEFAULT_SIZE;
		if (eighthSection.has(stringTable[85]))
			return Integer.parseInt((String) eighthSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isEighthEnabled() {
		if (eighthSection == null)
			return true;
		if (eighthSection.has(stringTable[71])
				&& ((String) eighthSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[13]))
			return false;
		return true;
	}

	public static String getEighthName() {
		if (eighthSection == null)
			return null;
		return (String) eighthSection.get(stringTable[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getEighthList() {
		if (eighthSection == null)
			return null;
		return (ArrayList<PropertyMap>) eighthSection.get(stringTable[34]);
	}

	public static PropertyMap getEighthMap() {
		if (eighthSection == null)
			return null;
		return (PropertyMap) eighthSection.get(stringTable[64]);
	}

	// SECTION IX

	public static String[] getNinthChars() {
		if (ninthSection == null)
			return null;
		return (String[]) ninthSection.get(stringTable[60]);
	}

	public static int getNinthSize() {
		if (ninthSection == null)
			return DEFAULT_SIZE;
		if (ninthSection.has(stringTable[57]))
			return Integer.parseInt((String) ninthSection
					.get(stringTable[57]));
		return DEFAULT_SIZE;
	}

	public static boolean isNinthEnabled() {
		if (ninthSection == null)
			return true;
		if (ninthSection.has(stringTable[71])
				&& ((String) ninthSection.get(stringTable[71]))
						.equalsIgnoreCase(stringTable[13]))
			return false;
		return true;
	}

	public static String getNinthName() {
		if (ninthSection == null)
			return null;
		return (String) ninthSection.get(stringTable[56]);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PropertyMap> getNinthList() {
		if (ninthSection == null)
			return null;
		return (ArrayList<PropertyMap>) ninthSection.get(stringTable[34]);
	}

	public static PropertyMap getNinthMap() {
		if (ninthSection == null)
			return null;
		return (PropertyMap) ninthSection.get(stringTable[64]);
	}

	/**
	 * Public and replaced wholesale by applyConfig; the static initializer starts it as an empty
	 * map.
	 */
	public static PropertyMap config;
	/**
	 * Each section map stays null until applyConfig sees one of its keys, and the getters use that
	 * null to fall back to their defaults.
	 */
	public static PropertyMap firstSection;
	public static PropertyMap secondSection;
	public static PropertyMap thirdSection;
	public static PropertyMap fourthSection;
	public static PropertyMap fifthSection;
	public static PropertyMap sixthSection;
	public static PropertyMap seventhSection;
	public static PropertyMap eighthSection;
	public static PropertyMap ninthSection;

	/**
	 * Keyed by fixed stringTable entries; written only by applyConfig and read only by loadImage.
	 */
	private static PropertyMap imageStore;

	static {

		// unpacks the string table from two packed blocks of length-prefixed parts
		String[] ss = new String[89];
		// Index of the next free slot in ss: together the two blocks may yield at most 89 parts or
		// the store throws ArrayIndexOutOfBoundsException, and any slots never filled stay null.
		int count = 0;

		String packed = "";
		int packedLength = "".length();
		// The first part of each block has its length given here as a char; every later part is
		// preceded by one char holding its length.
		char partLength = '\'';
		// pos starts at -1 because the loop increments it to skip a length char, and the first
		// part has none, so it lands on 0.
		int pos = -1;
		// Each block has its own mask, which is passed to unmask for every part of that block.
		int mask = 41;
		boolean lastBlock = false;

		while (true) {
			pos++;
			// Example layout: with a first length of 2 and a block "ab" + (char) 3 + "cde", the
			// first pass takes "ab". pos becomes 2, the char there gives 3, pos++ moves to 3, and
			// the next pass takes "cde". pos then reaches 6, the block length, and the block is
			// done.
			String part = packed.substring(pos, pos + partLength);
			// toCharArray gives a fresh array, so unmasking it in place leaves the packed string
			// unchanged.
			ss[count++] = unmask(part.toCharArray(), mask);

			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}

			// lastBlock is set only after the first block is used up, so the loop ends after
			// exactly two blocks.
			if (lastBlock)
				break;

			// Resets the cursor for the second block, with its own first length and mask.
			packed = "";
			packedLength = "".length();
			partLength = '-';
			pos = -1;
			mask = 111;
			lastBlock = true;
		}

		// Assigned only after both blocks are unpacked, so the key fields below read a fully built
		// table.
		stringTable = ss;

		nameKey = ss[76];
		typeKey = ss[86];
		pathKey = ss[21];
		valueKey = ss[35];
		titleKey = ss[2];

		config = new PropertyMap();

		// Starting the sections at null makes every getter return its default until applyConfig
		// runs.
		firstSection = null;
		secondSection = null;
		thirdSection = null;
		fourthSection = null;
		fifthSection = null;
		sixthSection = null;
		seventhSection = null;
		eighthSection = null;
		ninthSection = null;

		// Empty at first, so loadImage finds nothing until applyConfig stores the images.
		imageStore = new PropertyMap();
	}

	/**
	 * XORs each char in place with mask ^ key, where key depends only on the char's position
	 * modulo 7: position 8 uses the same key as position 1, and position 6 takes the default
	 * branch. Because the key ignores content and earlier parts, each part unmasks on its own.
	 */
	private static String unmask(char[] chars, int mask) {

		int i = 0;
		// The do-while touches chars[0] before checking the length, so a part needs at least one
		// char; an empty array throws ArrayIndexOutOfBoundsException.
		do {
			int key;
			switch (i % 7) {

			case 0:
				key = 22;
				break;

			case 1:
				key = 58;
				break;

			case 2:
				key = 4;
				break;

			case 3:
				key = 71;
				break;

			case 4:
				key = 94;
				break;

			case 5:
				key = 65;
				break;

			default:
				key = 4;
				break;
			}

			// XOR is its own inverse, so applying the same mask and key again would give back the
			// packed char.
			chars[i] = (char) (chars[i] ^ (mask ^ key));
			i++;
		} while (i < chars.length);

		// intern returns the canonical String instance, so equal keys in the table share one
		// object.
		return new String(chars).intern();
	}

}
