/*
 * Parses a header text into flags, a variant, an index, a key and a label by testing it for marker
 * substrings, all read from the table T. The static helpers do the reverse: they rebuild a name
 * from those parts and look it up in a PropertyMap. lookupValue falls back to shorter names when
 * the full one is absent, and matchRange tests the value it finds against a range. T is filled
 * once in the static block before any other member runs, and sharedBase is static state read by
 * the name builders and by matchRange.
 */
package unnamed;

import org.jogamp.vecmath.Point2d;

public class HeaderParser {

    public int variant;
    public boolean hasSecondMarker;
    public boolean hasFirstMarker;
    public boolean hasThirdMarker;
    public boolean hasFourthMarker;
    public boolean hasFifthMarker;
    public int index;

    /**
     * Static and shared by all callers; buildName, buildKey and matchRange only check whether it
     * is null, and a null value changes the variant-1 suffix and the negative-angle shift.
     */
    private static String sharedBase;

    public String text;
    public boolean hasLastMarker;

    public String key;
    public String label;

    /**
     * Holds 34 strings filled once by the static block; every marker, separator and suffix used
     * below is read from it by index.
     */
    private static final String[] T;

    static {
        String[] table = new String[34];
        setSharedBase("");
        // The count returned by the first unpack is the first free slot, so the second call fills
        // the slots that follow.
        int count = unpack("", 109, table, 0);
        unpack("", 28, table, count);
        T = table;
    }

    // Splits a packed string into length-prefixed chunks and stores each decoded chunk in the table
    private static int unpack(String packed, int seed, String[] table, int count) {
        // The first chunk always has 13 characters; after each chunk, the character at pos gives
        // the next chunk's length and pos then skips it. The method returns the next free table
        // slot.
        int length = packed.length();
        int chunkLength = 13;
        int pos = 0;
        while (true) {
            table[count++] = decode(packed.substring(pos, pos + chunkLength), seed);
            pos += chunkLength;
            if (pos >= length)
                return count;
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * XORs each character with seed ^ mask, where mask cycles with pos % 7, then interns the
     * result so equal entries share one instance.
     */
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 9;
                    break;
            }
            // For example, at pos 9 the mask case is 9 % 7 = 2, so that character is XORed with
            // seed ^ 8.
            chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    /**
     * Each field is derived from text on its own, and text must be non-null. T[2] is tested after
     * T[28], so a text containing both gets variant 2. Variant stays -1 when neither is present,
     * and index stays -1 without an index marker.
     */
    public HeaderParser(String text) {
        this.text = text;
        hasFirstMarker = this.text.contains(T[32]);
        hasSecondMarker = this.text.contains(T[33]);
        hasThirdMarker = this.text.contains(T[21]);
        variant = -1;
        if (this.text.contains(T[28]))
            variant = 1;
        if (this.text.contains(T[2]))
            variant = 2;
        index = parseIndex(this.text);
        hasFourthMarker = this.text.contains(T[3]);
        hasFifthMarker = this.text.contains(T[1]);
        key = cleanKey(this.text);
        label = stripMarkers(this.text, true, false);
        hasLastMarker = this.text.contains(T[30]);
    }

    /**
     * Has three paths: value equal to T[20], secondMarker set, or the general case. Each path
     * appends the variant part, where 1 adds T[28] (plus T[2] when the shared base is null), 2
     * adds T[2] and any other variant adds nothing. It then adds the index part unless index is
     * -1.
     */
    public static String buildName(String value, int variant, int index, boolean thirdMarker, boolean firstMarker, boolean secondMarker, boolean trailingMarker, boolean defaultSuffix) {
        StringBuilder sb;
        String formatter;
        String shared = getSharedBase();
        sb = new StringBuilder(T[31]);
        if (T[20].equals(value)) {
            sb.append(T[0]);
            switch (variant) {
                case 1:
                    sb.append(T[28]);
                    if (shared == null)
                        sb.append(T[2]);
                    break;
                case 2:
                    sb.append(T[2]);
                    break;
                default:
                    break;
            }
            if (index != -1) {
                sb.append(T[24]).append(String.valueOf(index)).append("");
            }
            return sb.toString();
        }
        if (secondMarker) {
            sb.append(T[12]);
            switch (variant) {
                case 1:
                    sb.append(T[28]);
                    if (shared == null)
                        sb.append(T[2]);
                    break;
                case 2:
                    sb.append(T[2]);
                    break;
                default:
                    break;
            }
            if (index != -1) {
                sb.append(T[24]).append(String.valueOf(index)).append("");
            }
            if (trailingMarker)
                sb.append(T[26]);
            return sb.toString();
        }
        if (firstMarker)
            sb.append(T[32]);
        sb.append("").append(value);
        // Skips the T[4]/T[7] suffix when firstMarker is set or the lowercased value already
        // contains T[5] or T[16].
        if (!firstMarker && !value.toLowerCase().contains(T[5])
                && !value.toLowerCase().contains(T[16])) {
            if (thirdMarker)
                sb.append(T[4]);
            else
                sb.append(T[7]);
        }
        switch (variant) {
            case 1:
                sb.append(T[28]);
                if (shared == null)
                    sb.append(T[2]);
                break;
            case 2:
                sb.append(T[2]);
                break;
            default:
                break;
        }
        if (index != -1)
            sb.append(T[24]).append(String.valueOf(index)).append("");
        if (trailingMarker)
            sb.append(T[26]);
        // Appends T[8] only when defaultSuffix is set and firstMarker is not.
        formatter = (!firstMarker && defaultSuffix) ? T[8] : "";
        sb.append(formatter);
        return sb.toString();
    }

    /**
     * Returns -1 for a null argument or when no value is found, 1 when the value lies strictly
     * between range.x and range.y, and otherwise 0. The value found must be a Double, or the cast
     * throws.
     */
    public static int matchRange(PropertyMap kt, String key, int variant, int index, Point2d range) {
        Object value;
        double degVal;
        String fullKey;
        String shared = getSharedBase();
        if (kt == null || key == null || range == null)
            return -1;
        if ((value = lookupValue(kt, key, variant, index, false, false, false, false, false)) == null)
            return -1;
        degVal = (double) value;
        fullKey = buildName(key, variant, index, false, false, false, false, false);
        // For names accepted by SettingsStore.containsTokenC, the value is folded into a period of
        // PI, and both it and it minus PI are tested. For example, 4.0 becomes about 0.858, which
        // passes for the range (0.5, 1.0).
        if (SettingsStore.containsTokenC(fullKey)) {
            // the comparisons below use the normalised value
            double normalized = degVal;
            if (normalized < 0) {
                normalized += Math.PI;
                if (shared == null)
                    normalized -= Math.PI;
            }
            while (normalized > Math.PI)
                normalized -= Math.PI;
            if (normalized > range.x && normalized < range.y)
                return 1;
            return (normalized - Math.PI > range.x && normalized - Math.PI < range.y) ? 1 : 0;
        }
        return (degVal > range.x && degVal < range.y) ? 1 : 0;
    }

    /**
     * Works like buildName's general path, but starts from prefixName and uses T[27] and T[11] as
     * the variant suffixes.
     */
    public static String buildKey(String key, int variant, int index) {
        String shared;
        shared = getSharedBase();
        String fullName = prefixName(key);
        switch (variant) {
            case 1:
                fullName = fullName + T[27];
                if (shared == null)
                    fullName = fullName + T[11];
                break;
            case 2:
                fullName = fullName + T[11];
                break;
            default:
                break;
        }
        if (index != -1)
            fullName = fullName + T[24] + String.valueOf(index) + "";
        return fullName;
    }

    /**
     * Splits on the regex T[9] and reads the second part up to the first T[25] as an int. A
     * non-numeric part throws NumberFormatException, and a text without T[17] yields -1.
     */
    public static int parseIndex(String value) {
        int index = -1;
        String[] parts;
        String trim = "";
        String name;
        if (value.contains(T[17])) {
            parts = value.split(T[9]);
            name = T[24];
            String trimPart = parts[1].split(T[25])[0];
            index = Integer.parseInt(trimPart);
            trim = name + trimPart + trim;
        }
        return index;
    }

    /**
     * Passes the parsed key, variant, index and three flags, with no trailing or default suffix.
     */
    public static Object lookupRecord(PropertyMap kt, HeaderParser parser) {
        return lookupValue(kt, parser.key, parser.variant, parser.index, parser.hasThirdMarker, parser.hasFirstMarker, parser.hasSecondMarker, false, false);
    }

    /**
     * Removes each marker in this order, then removes the base segment extractBase finds in the
     * original value.
     */
    public static String cleanKey(String value) {
        return value.replace(T[26], "")
                .replace(T[8], "")
                .replace(T[28], "")
                .replace(T[2], "")
                .replace(T[19], "")
                .replace(T[18], "")
                .replace(T[6], "")
                .replace(T[4], "")
                .replace(T[22], "")
                .replace(extractBase(value), "");
    }

    /**
     * Always removes T[26] and T[8]; the flags choose whether the variant markers and the base
     * segment are kept. The constructor keeps the variant and drops the base.
     */
    public static String stripMarkers(String value, boolean keepVariant, boolean keepBase) {
        String stripped = value.replace(T[26], "").replace(T[8], "");
        if (!keepVariant)
            stripped = stripped.replace(T[28], "").replace(T[2], "");
        if (!keepBase)
            stripped = stripped.replace(extractBase(value), "");
        return stripped;
    }

    /**
     * Yields T[24] followed by the text between the first T[10] split and the next T[23], or the
     * empty string when value lacks T[24].
     */
    public static String extractBase(String value) {
        String base = "";
        String[] parts;
        if (value.contains(T[24])) {
            parts = value.split(T[10]);
            base = base + T[24] + parts[1].split(T[23])[0];
        }
        return base + "";
    }

    /**
     * A case-insensitive match on T[14] maps to T[13]; any other value gets T[29] and T[15]
     * prepended.
     */
    public static String prefixName(String value) {
        String name = T[14].equalsIgnoreCase(value)
                ? T[13]
                : T[29] + T[15] + "" + value;
        return name;
    }

    public static void setSharedBase(String base) {
        sharedBase = base;
    }

    public static String getSharedBase() {
        return sharedBase;
    }

    /**
     * Tries the full name first, then the name without a variant, then the name without a variant
     * or an index. It returns the first one present in kt, or null when none is.
     */
    public static Object lookupValue(PropertyMap kt, String value, int variant, int index, boolean thirdMarker, boolean firstMarker, boolean secondMarker, boolean trailingMarker, boolean defaultSuffix) {
        String buildA;
        String buildB;
        String buildC;
        buildA = buildName(value, variant, index, thirdMarker, firstMarker, secondMarker, trailingMarker, defaultSuffix);
        if (kt.containsKey(buildA))
            return kt.get(buildA);
        buildB = buildName(value, -1, index, thirdMarker, firstMarker, secondMarker, trailingMarker, defaultSuffix);
        if (kt.containsKey(buildB))
            return kt.get(buildB);
        buildC = buildName(value, -1, -1, thirdMarker, firstMarker, secondMarker, trailingMarker, defaultSuffix);
        return kt.containsKey(buildC) ? kt.get(buildC) : null;
    }
}
