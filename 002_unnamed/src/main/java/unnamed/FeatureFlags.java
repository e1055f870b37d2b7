/*
 * Holds shared static settings and string constants, and builds maps of thirteen numbered boolean
 * toggles for each element type. A static initializer fills a twenty-slot string table by
 * XOR-decoding length-prefixed sections of two sources. It then copies fixed slots into the named
 * key fields and sets the defaults for enabled, version, strict and label, while the public
 * getters read straight from the table. buildToggles turns an ElementType into a case number
 * through the lazily built ordinalMap, then overwrites all-true defaults with that case's pattern.
 */
package unnamed;

import annotations.NotNull;

public class FeatureFlags {
    /**
     * Process-wide switch that the static initializer sets to true; the deprecated accessors below
     * read and write it.
     */
    @Deprecated
    protected static boolean enabled;

    /**
     * Built once in the static initializer from (1, 3); getVersion hands out this same instance.
     */
    private static final FormatOptions version;
    /**
     * Public and non-final, so any caller can change these; the static initializer starts strict
     * at false and label at table slot 7.
     */
    public static boolean strict;
    public static String label;
    /**
     * The nine public keys are copied from distinct table slots in the static initializer: name 3,
     * type 5, mode 11, path 14, group 12, scope 9, state 19, value 8 and level 6.
     */
    public static final String nameKey;
    public static final String typeKey;
    public static final String modeKey;
    public static final String pathKey;
    public static final String groupKey;
    public static final String scopeKey;
    public static final String stateKey;
    public static final String valueKey;
    public static final String levelKey;
    /**
     * Changes a value shared by every caller in the process; getEnabled returns whatever was last
     * written.
     */
    @Deprecated
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Returns table slot 13; entries are interned, so repeated calls give the same instance.
     */
    @NotNull
    public static String getPrefix() {
        return stringTable[13];
    }

    @Deprecated
    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns table slot 15, the same slot behind primaryKey and secondaryKey.
     */
    @NotNull
    public static String getSuffix() {
        return stringTable[15];
    }

    /**
     * Returns the single instance built in the static initializer; no copy is made here.
     */
    public static FormatOptions getVersion() {
        return version;
    }

    /**
     * Delegates parsing to FormatOptions.parse and treats a result whose major and minor are both
     * zero as no version, so callers must handle a null return.
     */
    public static FormatOptions parseVersion(String value) {
        FormatOptions options = FormatOptions.parse(value);
        // For example, major 0 and minor 0 yields null, while major 0 and minor 1 is returned as
        // is.
        if (options.major == 0 && options.minor == 0) {
            return null;
        }
        return options;
    }

    /**
     * Protected and empty, so the class can be subclassed but not created directly elsewhere; all
     * other members are static.
     */
    protected FeatureFlags() {
    }

    /**
     * Private names set from slots 16 (footerName), 1 (headerName) and 10 (tailName) in the static
     * initializer.
     */
    @NotNull
    private static final String footerName;
    @NotNull
    private static final String headerName;
    /**
     * Returns table slot 2.
     */
    @NotNull
    public static String getSeparator() {
        return stringTable[2];
    }

    /**
     * Returns table slot 17.
     */
    @NotNull
    public static String getMarker() {
        return stringTable[17];
    }

    /**
     * Both are set from slot 15, so they hold the same string as getSuffix.
     */
    private static final String secondaryKey;
    private static final String primaryKey;

    @NotNull
    private static final String tailName;

    private static final int maxLevel = 3;
    /**
     * Set from table slot 18.
     */
    private static final String title;

    /**
     * Returns table slot 4.
     */
    @NotNull
    public static String getToken() {
        return stringTable[4];
    }

    private static final int minLevel = 1;

    /**
     * Returns table slot 0.
     */
    public static String getName() {
        return stringTable[0];
    }

    /**
     * Starts with keys 1 through 13 all TRUE, then lets the case that ordinalMap picks for
     * elementType write its own pattern. If PathUtils.indexes() returns non-null, each case
     * returns its own pattern. If it returns null, cases 2 through 11 run on through every later
     * block and finish with the case 10 pattern. Case 1 and unmapped constants (slot 0) return the
     * all-true defaults. A null elementType throws NullPointerException at ordinal().
     */
    public static PropertyMap buildToggles(ElementType elementType) {
        PropertyMap properties = new PropertyMap();
        properties.put(Integer.valueOf(1), Boolean.TRUE);
        properties.put(Integer.valueOf(2), Boolean.TRUE);
        // Fetched before the switch only to steer fall-through; its contents are never read here.
        int[] pathIndexes = PathUtils.indexes();
        properties.put(Integer.valueOf(3), Boolean.TRUE);
        properties.put(Integer.valueOf(4), Boolean.TRUE);
        properties.put(Integer.valueOf(5), Boolean.TRUE);
        properties.put(Integer.valueOf(6), Boolean.TRUE);
        properties.put(Integer.valueOf(7), Boolean.TRUE);
        properties.put(Integer.valueOf(8), Boolean.TRUE);
        properties.put(Integer.valueOf(9), Boolean.TRUE);
        properties.put(Integer.valueOf(10), Boolean.TRUE);
        properties.put(Integer.valueOf(11), Boolean.TRUE);
        properties.put(Integer.valueOf(12), Boolean.TRUE);
        properties.put(Integer.valueOf(13), Boolean.TRUE);

        // Each section falls through to the next one only when pathIndexes is null.
        switch (ordinalMap()[elementType.ordinal()]) {
            // Case 1 (ElementType.NULL) returns the defaults untouched.
            case 1:
                return properties;
            // Subscriptions. With non-null indexes, keys 3, 5, 6, 7 and 11 end TRUE and the other
            // eight end FALSE; with null indexes the block continues into case 3.
            case 2: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.FALSE);
                properties.put(Integer.valueOf(3), Boolean.TRUE);
                properties.put(Integer.valueOf(4), Boolean.FALSE);
                properties.put(Integer.valueOf(5), Boolean.TRUE);
                properties.put(Integer.valueOf(6), Boolean.TRUE);
                properties.put(Integer.valueOf(7), Boolean.TRUE);
                properties.put(Integer.valueOf(8), Boolean.FALSE);
                properties.put(Integer.valueOf(9), Boolean.FALSE);
                properties.put(Integer.valueOf(10), Boolean.FALSE);
                properties.put(Integer.valueOf(11), Boolean.TRUE);
                properties.put(Integer.valueOf(12), Boolean.FALSE);
                properties.put(Integer.valueOf(13), Boolean.FALSE);

                if (pathIndexes != null) {
                    return properties;
                }
            }
            case 3: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.FALSE);
                properties.put(Integer.valueOf(3), Boolean.TRUE);
                properties.put(Integer.valueOf(4), Boolean.FALSE);
                properties.put(Integer.valueOf(5), Boolean.TRUE);
                properties.put(Integer.valueOf(6), Boolean.TRUE);
                properties.put(Integer.valueOf(7), Boolean.TRUE);
                properties.put(Integer.valueOf(8), Boolean.FALSE);
                properties.put(Integer.valueOf(9), Boolean.FALSE);
                properties.put(Integer.valueOf(10), Boolean.FALSE);
                properties.put(Integer.valueOf(11), Boolean.TRUE);
                properties.put(Integer.valueOf(12), Boolean.FALSE);
                properties.put(Integer.valueOf(13), Boolean.TRUE);

                if (pathIndexes != null) {
                    return properties;
                }
            }
            case 4: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.FALSE);
                properties.put(Integer.valueOf(3), Boolean.TRUE);
                properties.put(Integer.valueOf(4), Boolean.FALSE);
                properties.put(Integer.valueOf(5), Boolean.FALSE);
                properties.put(Integer.valueOf(6), Boolean.FALSE);
                properties.put(Integer.valueOf(7), Boolean.TRUE);
                properties.put(Integer.valueOf(8), Boolean.FALSE);
                properties.put(Integer.valueOf(9), Boolean.FALSE);
                properties.put(Integer.valueOf(10), Boolean.FALSE);
                properties.put(Integer.valueOf(11), Boolean.TRUE);
                properties.put(Integer.valueOf(12), Boolean.FALSE);
                properties.put(Integer.valueOf(13), Boolean.FALSE);

                if (pathIndexes != null) {
                    return properties;
                }
            }
            // Case 11 (ViewportObjects) sits between cases 4 and 5, so fall-through from case 4
            // passes through this block. Its own result sets keys 4, 5, 7, 8, 9 and 11 TRUE.
            case 11: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.FALSE);
                properties.put(Integer.valueOf(3), Boolean.FALSE);
                properties.put(Integer.valueOf(4), Boolean.TRUE);
                properties.put(Integer.valueOf(5), Boolean.TRUE);
                properties.put(Integer.valueOf(6), Boolean.FALSE);
                properties.put(Integer.valueOf(7), Boolean.TRUE);
                properties.put(Integer.valueOf(8), Boolean.TRUE);
                properties.put(Integer.valueOf(9), Boolean.TRUE);
                properties.put(Integer.valueOf(10), Boolean.FALSE);
                properties.put(Integer.valueOf(11), Boolean.TRUE);
                properties.put(Integer.valueOf(12), Boolean.FALSE);
                properties.put(Integer.valueOf(13), Boolean.FALSE);

                if (pathIndexes != null) {
                    return properties;
                }
            }
            case 5: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.FALSE);
                properties.put(Integer.valueOf(3), Boolean.TRUE);
                properties.put(Integer.valueOf(4), Boolean.FALSE);
                properties.put(Integer.valueOf(5), Boolean.FALSE);
                properties.put(Integer.valueOf(6), Boolean.FALSE);
                properties.put(Integer.valueOf(7), Boolean.FALSE);
                properties.put(Integer.valueOf(8), Boolean.FALSE);
                properties.put(Integer.valueOf(9), Boolean.FALSE);
                properties.put(Integer.valueOf(10), Boolean.FALSE);
                properties.put(Integer.valueOf(11), Boolean.FALSE);
                properties.put(Integer.valueOf(12), Boolean.FALSE);
                properties.put(Integer.valueOf(13), Boolean.FALSE);

                if (pathIndexes != null) {
                    return properties;
                }
            }
            case 6: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.TRUE);
                properties.put(Integer.valueOf(3), Boolean.TRUE);
                properties.put(Integer.valueOf(4), Boolean.FALSE);
                properties.put(Integer.valueOf(5), Boolean.TRUE);
                properties.put(Integer.valueOf(6), Boolean.TRUE);
                properties.put(Integer.valueOf(7), Boolean.TRUE);
                properties.put(Integer.valueOf(8), Boolean.FALSE);
                properties.put(Integer.valueOf(9), Boolean.TRUE);
                properties.put(Integer.valueOf(10), Boolean.TRUE);
                properties.put(Integer.valueOf(11), Boolean.TRUE);
                properties.put(Integer.valueOf(12), Boolean.TRUE);
                properties.put(Integer.valueOf(13), Boolean.TRUE);

                if (pathIndexes != null) {
                    return properties;
                }
            }
            case 7: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.FALSE);
                properties.put(Integer.valueOf(3), Boolean.FALSE);
                properties.put(Integer.valueOf(4), Boolean.FALSE);
                properties.put(Integer.valueOf(5), Boolean.TRUE);
                properties.put(Integer.valueOf(6), Boolean.FALSE);
                properties.put(Integer.valueOf(7), Boolean.FALSE);
                properties.put(Integer.valueOf(8), Boolean.FALSE);
                properties.put(Integer.valueOf(9), Boolean.FALSE);
                properties.put(Integer.valueOf(10), Boolean.FALSE);
                properties.put(Integer.valueOf(11), Boolean.FALSE);
                properties.put(Integer.valueOf(12), Boolean.FALSE);
                properties.put(Integer.valueOf(13), Boolean.FALSE);

                if (pathIndexes != null) {
                    return properties;
                }
            }
            case 8: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.FALSE);
                properties.put(Integer.valueOf(3), Boolean.FALSE);
                properties.put(Integer.valueOf(4), Boolean.FALSE);
                properties.put(Integer.valueOf(5), Boolean.FALSE);
                properties.put(Integer.valueOf(6), Boolean.FALSE);
                properties.put(Integer.valueOf(7), Boolean.FALSE);
                properties.put(Integer.valueOf(8), Boolean.FALSE);
                properties.put(Integer.valueOf(9), Boolean.FALSE);
                properties.put(Integer.valueOf(10), Boolean.FALSE);
                properties.put(Integer.valueOf(11), Boolean.FALSE);
                properties.put(Integer.valueOf(12), Boolean.FALSE);
                properties.put(Integer.valueOf(13), Boolean.FALSE);

                if (pathIndexes != null) {
                    return properties;
                }
            }
            // Case 9 (PlanningImports) writes nothing. With non-null indexes it returns the
            // all-true defaults; with null indexes it takes the case 10 pattern.
            case 9: {
                if (pathIndexes != null) {
                    return properties;
                }
            }
            // Case 10 (TagElements) returns unconditionally and ends every fall-through chain:
            // keys 1 and 8 are FALSE, all others TRUE.
            case 10: {
                properties.put(Integer.valueOf(1), Boolean.FALSE);
                properties.put(Integer.valueOf(2), Boolean.TRUE);
                properties.put(Integer.valueOf(3), Boolean.TRUE);
                properties.put(Integer.valueOf(4), Boolean.TRUE);
                properties.put(Integer.valueOf(5), Boolean.TRUE);
                properties.put(Integer.valueOf(6), Boolean.TRUE);
                properties.put(Integer.valueOf(7), Boolean.TRUE);
                properties.put(Integer.valueOf(8), Boolean.FALSE);
                properties.put(Integer.valueOf(9), Boolean.TRUE);
                properties.put(Integer.valueOf(10), Boolean.TRUE);
                properties.put(Integer.valueOf(11), Boolean.TRUE);
                properties.put(Integer.valueOf(12), Boolean.TRUE);
                properties.put(Integer.valueOf(13), Boolean.TRUE);
                return properties;
            }
            // Reached for slot value 0, meaning any ElementType constant that ordinalMap did not
            // assign.
            default:
                return properties;
        }
    }

    /**
     * Lazily built cache from ElementType ordinal to switch case number. It is volatile so an
     * array published by one thread is seen by others; threads that race may each build an equal
     * array.
     */
    private static volatile int[] ordinalMap;

    /**
     * Interned strings produced once by the static initializer and shared by every getter and key
     * field.
     */
    private static final String[] stringTable;

    static {
        // Sized for twenty entries; the highest slot read below is 19.
        String[] table = new String[20];
        int index = 0;
        String source = "";
        int length = source.length();
        // c holds the length of the section about to be read. The first length is given here, and
        // each later one is read from the source character after the previous section.
        char c = 3;
        int offset = -1;
        int key = 63;
        // -1 marks the first source. Once it is used up the loop moves to the second source and
        // sets 0, so the next time a source is used up the loop ends.
        int mode = -1;
        // Each section is prefixed by its length; the first source uses key 63, the second key 39.
        while (true) {
            // Steps past the length character, or from -1 to 0 on entry, so the substring begins
            // at the section's first character.
            offset++;
            String section = source.substring(offset, offset + c);
            char[] buffer = section.toCharArray();
            int bufferLength = buffer.length;
            int i = 0;
            do {
                char existing = buffer[i];
                char ch;
                // The mask for each character combines key with one of seven fixed characters
                // chosen by position modulo 7, so positions 0 and 7 use the same mask.
                switch (i % 7) {
                    case 0:
                        ch = '~';
                        break;
                    case 1:
                        ch = '\006';
                        break;
                    case 2:
                        ch = '0';
                        break;
                    case 3:
                        ch = 'q';
                        break;
                    case 4:
                        ch = ':';
                        break;
                    case 5:
                        ch = 'R';
                        break;
                    default:
                        ch = '%';
                        break;
                }
                // XOR is its own inverse, so applying the same mask again gives back the input.
                buffer[i] = (char) (existing ^ (key ^ ch));
                i++;
            } while (i < bufferLength);
            // Interning makes equal strings share one instance across the program.
            table[index++] = new String(buffer).intern();
            offset += c;
            // If characters remain, the one at offset is the next section's length.
            if (offset < length) {
                c = source.charAt(offset);
                continue;
            }
            if (mode == 0) {
                break;
            }
            // Resets state for the second source: offset back to -1 and the starting length set to
            // 4.
            source = "";
            length = source.length();
            c = 4;
            offset = -1;
            key = 39;
            mode = 0;
        }
        // Assigned before the named fields below, which all read from it.
        stringTable = table;
        groupKey = stringTable[12];
        stateKey = stringTable[19];
        nameKey = stringTable[3];
        modeKey = stringTable[11];
        tailName = stringTable[10];
        primaryKey = stringTable[15];
        valueKey = stringTable[8];
        secondaryKey = stringTable[15];
        pathKey = stringTable[14];
        levelKey = stringTable[6];
        title = stringTable[18];
        typeKey = stringTable[5];
        scopeKey = stringTable[9];
        footerName = stringTable[16];
        headerName = stringTable[1];
        // Defaults applied once at class load; enabled, strict and label stay writable afterward.
        enabled = true;
        version = new FormatOptions(1, 3);
        strict = false;
        label = stringTable[7];
    }

    /**
     * Builds the map on the first call and returns the cached array after that. Each assignment
     * sits in its own try. A constant absent from the ElementType loaded at run time raises
     * NoSuchFieldError and is skipped, leaving its slot 0, which buildToggles sends to its default
     * branch; the other constants are still mapped.
     */
    static int[] ordinalMap() {
        if (ordinalMap != null) return ordinalMap;
        // Sized to the enum loaded at run time, so every ordinal is a valid index; unassigned
        // slots stay 0.
        int[] map = new int[ElementType.values().length];
        try {
            map[ElementType.AutoloadFiles.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.ConnectedImports.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.DacElements.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.ImportedFiles.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.NULL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.PlanningImports.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.RecycleBin.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.Subscriptions.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.TagElements.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.ValidationProcess.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            map[ElementType.ViewportObjects.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }

        // Published only after every slot is set, so a reader of the volatile field never sees a
        // partly filled map.
        ordinalMap = map;
        return map;
    }
}
