/*
 * Reads marker substrings out of a name to fill a TextureKey, and composes lookup keys from a
 * name, level, index and flags to fetch values from an AttributeMap. findValue tries progressively
 * shorter keys, and inRange uses it to test a numeric value against an open interval, folding
 * angle-like keys by half turns. One static flag, set through setFlagged, changes how level
 * suffixes are built and how negative angles are folded in every method that reads it. All marker
 * and key text comes from a constant table built in the static block.
 */
package unnamed;

import geometry.Vec2;

/**
 * Parses marker flags, level and index from a name and builds the keys
 * used to look up values in an {@link AttributeMap}.
 */
public class TextureKey {

    // --- Parsed fields (populated by constructor) ---

    public String baseName;       // name with all markers removed
    public String rawName;        // name as passed to the constructor
    public String displayName;    // name with the level markers kept and the base part removed
    public boolean isAlternate;
    public boolean isMirrored;
    public boolean isLooped;
    public boolean isSkinned;
    public boolean isDisabled;
    /**
     * -1 when no level marker is present, otherwise 1 or 2.
     */
    public int level;
    /**
     * -1 when parseIndex finds no index in the name.
     */
    public int index;
    public boolean isHidden;

    // --- Static flag ---
    private static boolean flagged = false;

    // --- Constructor parses all fields from the name ---
    public TextureKey(String texName) {
        rawName = texName;

        // Each flag is a plain substring test on the raw name, so a marker anywhere in it counts
        // and several flags can be set at once.
        isAlternate = rawName.contains(lookupStrings[23]);
        isMirrored = rawName.contains(lookupStrings[31]);
        isLooped = rawName.contains(lookupStrings[2]);

        level = -1;

        if (rawName.contains(lookupStrings[16])) level = 1;
        // Checked after the level-1 marker, so a name containing both markers gets level 2.
        if (rawName.contains(lookupStrings[21])) level = 2;

        index = parseIndex(rawName);
        isSkinned = rawName.contains(lookupStrings[13]);
        isDisabled = rawName.contains(lookupStrings[7]);

        baseName = stripAll(rawName);
        // With removeIdx true and removeF false the level suffixes survive, unlike in baseName,
        // which loses them along with everything else.
        displayName = cleanName(rawName, true, false);
        isHidden = rawName.contains(lookupStrings[19]);
    }

    // --- Static utility methods ---

    public static String extractBase(String name) {
        // split takes a regular expression, so the separator entries act as patterns. The result
        // is the second piece after the first split, cut at the second separator and prefixed with
        // the entry buildKey puts before an index. A name without a second piece throws
        // ArrayIndexOutOfBoundsException.
        if (name.contains(lookupStrings[27])) {
            String first = name.split(lookupStrings[5])[1].split(lookupStrings[33])[0];
            return lookupStrings[10] + first + "";
        } else {
            return "";
        }
    }

    public static int parseIndex(String name) {
        // The number is read from the second split piece up to the next separator, and a
        // non-numeric piece throws NumberFormatException.
        if (name.contains(lookupStrings[10])) {
            String[] parts = name.split(lookupStrings[1]);
            String numStr = parts[1].split(lookupStrings[25])[0];
            int val = Integer.parseInt(numStr);
            return val;
        }
        return -1;
    }

    public static String cleanName(String name, boolean removeIdx, boolean removeF) {
        String result = name;
        // replace is literal, unlike split, so these entries are removed as plain text wherever
        // they occur.
        result = result.replace(lookupStrings[11], "");
        result = result.replace(lookupStrings[22], "");
        // The two entries removed here are the level suffixes buildKey appends for levels 1 and 2.
        if (!removeIdx) {
            result = result.replace(lookupStrings[30], "");
            result = result.replace(lookupStrings[32], "");
        }
        if (!removeF) {
            result = result.replace(extractBase(name), "");
        }
        return result;
    }

    /**
     * Removes the same entries as cleanName with both options false, plus five more, and then the
     * extracted base, which yields the bare name stored in baseName.
     */
    public static String stripAll(String name) {
        String base = extractBase(name);
        return name.replace(lookupStrings[11], "")
                .replace(lookupStrings[22], "")
                .replace(lookupStrings[30], "")
                .replace(lookupStrings[32], "")
                .replace(lookupStrings[26], "")
                .replace(lookupStrings[15], "")
                .replace(lookupStrings[18], "")
                .replace(lookupStrings[9], "")
                .replace(lookupStrings[4], "")
                .replace(base, "");
    }

    /**
     * Every key starts with the same prefix entry. A name equal to one special entry, or a set
     * mirror flag, produces a short form and returns early, so mirror takes precedence over alt,
     * loop and disabled. Otherwise suffixes follow in a fixed order: loop, level, index, skin,
     * disabled.
     */
    public static String buildKey(String name, int lvl, int index,
                                           boolean loop, boolean alt, boolean mirror, boolean skin, boolean disabled) {
        boolean display = isFlagged();
        String key = lookupStrings[17];

        if (lookupStrings[8].equals(name)) {
            key += lookupStrings[3];
            switch (lvl) {
                // For level 1 the static flag decides whether the level-2 suffix follows as well.
                // Unflagged gives only the level-1 suffix and flagged gives both; level 2 always
                // adds just its own suffix, and any other level adds nothing.
                case 1:  key += lookupStrings[30]; if (!display) break;
                case 2:  key += lookupStrings[32]; break;
                default: break;
            }
            if (index != -1)
                key += lookupStrings[10] + String.valueOf(index) + "";
            return key;
        }

        if (mirror) {
            key += lookupStrings[29];
            switch (lvl) {
                case 1:  key += lookupStrings[30]; if (!display) break;
                case 2:  key += lookupStrings[32]; break;
                default: break;
            }
            if (index != -1)
                key += lookupStrings[10] + String.valueOf(index) + "";
            if (skin) key += lookupStrings[11];
            return key;
        }

        if (alt) {
            key += lookupStrings[23];
        }
        key += "" + name;

        // The loop suffix, one of two entries chosen by loop, is added only for non-alternate
        // names whose lowercase form contains neither of two entries.
        if (!alt && !name.toLowerCase().contains(lookupStrings[14])
                && !name.toLowerCase().contains(lookupStrings[20])) {
            key += (loop) ? lookupStrings[9] : lookupStrings[28];
        }

        switch (lvl) {
            case 1:  key += lookupStrings[30]; if (!display) break;
            case 2:  key += lookupStrings[32]; break;
            default: break;
        }

        if (index != -1)
            key += lookupStrings[10] + String.valueOf(index) + "";
        if (skin) key += lookupStrings[11];
        // The disabled suffix is never added to alternate keys.
        if (!alt && disabled) key += lookupStrings[22];

        return key;
    }

    public static String buildIndexedKey(String name, int lvl, int index) {
        boolean display = isFlagged();
        String f = prefixName(name);

        // Applies the same level and index suffix rules as buildKey, but to the prefixed name.
        switch (lvl) {
            case 1:
                f += lookupStrings[30];
                if (!display) break;
            case 2:
                f += lookupStrings[32];
                break;
            default:
                break;
        }
        if (index != -1)
            f += lookupStrings[10] + String.valueOf(index) + "";

        return f;
    }

    public static String prefixName(String name) {
        // A case-insensitive match on one entry returns a fixed replacement without the name; any
        // other name gets a two-part prefix.
        if (lookupStrings[0].equalsIgnoreCase(name)) {
            return lookupStrings[6];
        }

        String displayName = lookupStrings[12] + lookupStrings[24];
        return displayName + "" + name;
    }

    /**
     * Returns the first hit among three keys of decreasing detail: the full key, then without
     * level, then without level and index, and null if none matches. When lvl and index are
     * already -1, all three queries are the same key.
     */
    public static Object findValue(AttributeMap attrs,
            String name, int lvl, int index,
            boolean loop, boolean alt, boolean mirror,
            boolean skin, boolean disabled) {

        // 1. Try exact match
        String query = buildKey(name, lvl, index, loop, alt, mirror, skin, disabled);
        if (attrs.has(query)) {
            return attrs.get(query);
        }

        // 2. Try without level
        query = buildKey(name, -1, index, loop, alt, mirror, skin, disabled);
        if (attrs.has(query)) {
            return attrs.get(query);
        }

        // 3. Try without level or index
        query = buildKey(name, -1, -1, loop, alt, mirror, skin, disabled);
        if (attrs.has(query)) {
            return attrs.get(query);
        }

        return null;
    }

    /**
     * Uses the stripped base name with the parsed level, index and flags. Skin and disabled are
     * always passed as false, so isSkinned and isDisabled play no part in the lookup.
     */
    public static Object findValueFor(AttributeMap attrs, TextureKey texKey) {
        return findValue(attrs, texKey.baseName, texKey.level, texKey.index,
                texKey.isLooped, texKey.isAlternate, texKey.isMirrored, false, false);
    }

    /**
     * Returns -1 when any argument is null or no value is found, 1 when the value lies strictly
     * between range.x and range.y, and 0 otherwise.
     */
    public static int inRange(AttributeMap attrs, String name, int lvl, int index, Vec2 range) {
        boolean display = isFlagged();

        if (attrs != null && name != null && range != null) {
            Object rawVal = findValue(attrs, name, lvl, index, false, false, false, false, false);

            if (rawVal == null) return -1;

            // The stored value must be a Double; any other type throws ClassCastException.
            double value = (Double) rawVal;
            // Built with the same arguments as findValue's first query, so the periodic test uses
            // the most specific key even when the value came from a looser one.
            String key = buildKey(name, lvl, index, false, false, false, false, false);

            if (KeyTypes.isPeriodicAngle(key)) {
                // fold the angle by half turns
                if (value < 0.0) {
                    // Unflagged, a negative value is shifted up by a half turn, so -0.5 becomes
                    // about 2.64; flagged, the shift is undone and the value stays negative.
                    value += Math.PI;
                    if (display) {
                        value -= Math.PI;
                    }
                }
                // Brings values above pi down to at most pi, so 4.0 becomes about 0.86.
                while (value > Math.PI) {
                    value -= Math.PI;
                }

                if (value > range.x && value < range.y) return 1;
                // Also accepts the value shifted down by a half turn, so 2.64 matches a range
                // around -0.5.
                if (value - Math.PI > range.x && value - Math.PI < range.y) return 1;
                return 0;
            } else {
                if (value > range.x && value < range.y) return 1;
                return 0;
            }
        }

        return -1;
    }

    /**
     * Affects every later key build and angle fold in all callers, since the flag is static.
     */
    public static void setFlagged(boolean flag) { flagged = flag; }
    public static boolean isFlagged() { return flagged; }
    public static boolean isUnflagged() { return !isFlagged(); }

    // --- Constant strings (decoded in the static block) ---
    private static final String[] lookupStrings;
    static {
        // Fills the table by XORing each length-prefixed segment of two data blocks with a block
        // key and a seven-step position mask. Entries are stored in the order their segments
        // occur, and every index used above relies on that order.
        String[] strs = new String[34];
        int i = 0;

        // two XOR-masked blocks of length-prefixed segments
        String data = "";
        int dataLength = data.length();
        int segmentLength = 16;
        int pos = -1;
        int key = 5;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 2; break;
                    case 1: mask = 123; break;
                    case 2: mask = 40; break;
                    case 3: mask = 1; break;
                    case 4: mask = 97; break;
                    case 5: mask = 40; break;
                    default: mask = 3; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strs[i++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 5;
            pos = -1;
            key = 117;
            secondBlock = true;
        }
        lookupStrings = strs;
    }
}
