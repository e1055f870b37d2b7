/*
 * Holds the program's tunable parameters as static fields with built-in defaults, and replaces
 * them from a PropertyMap in applySettings. That method also parses several text tables into
 * lookup structures: allowed pairs, distance-to-scale thresholds, named spans, named ranges and
 * named angles. It then rebuilds the color ramp. Getters and format helpers read these fields and
 * fall back to the defaults when a table or name is missing. A second path pairs shapes from the
 * registered table sources: reloadSettings groups them into two-slot arrays, which are cached
 * until enableReload marks them stale, and findPartnerTracker reads that cache.
 */
package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Color3f;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members; every caller shares one copy of each setting, so a change made through
 * applySettings is seen everywhere at once.
 */
public class SettingsStore {
    private static final String[] strings;

    static {
        // Decodes the string table: two blobs of length-prefixed, XOR-masked segments.
        String[] decoded = new String[377];
        // The next free slot. It is shared by both blobs, so the second blob's strings continue
        // after the first blob's.
        int count = 0;
        String[] blobs = {"", ""};
        // Lengths of the first segment of each blob. Every later segment length is read from the
        // encoded text itself, at the character that follows the previous segment.
        char[] firstLengths = {'\u001d', '\u001e'};
        // Applies one mask per blob, combined with the per-position mask below.
        int[] blobMasks = {100, 111};
        // Seven masks used in turn by each character's index within its segment. The index
        // restarts at 0 for every segment, so the cycle restarts too.
        int[] positionMasks = {89, 30, 58, 103, 111, 94, 118};
        for (int blob = 0; blob < blobs.length; blob++) {
            String encoded = blobs[blob];
            int length = encoded.length();
            char segmentLength = firstLengths[blob];
            // Starts at -1 because the loop increments before reading. That increment also steps
            // over the length character that sits between segments.
            int position = -1;
            while (true) {
                position++;
                // substring throws StringIndexOutOfBoundsException when a segment would run past
                // the end of the blob.
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    // Each character is combined with the blob mask and the mask picked by index
                    // mod 7. For example, index 9 uses positionMasks[2].
                    chars[index] = (char) (chars[index] ^ (blobMasks[blob] ^ positionMasks[index % 7]));
                    index++;
                } while (index < chars.length);
                // Interning makes equal strings share one instance. getRangeForPair relies on this
                // when it compares with ==.
                decoded[count++] = new String(chars).intern();
                // Moves past the segment just read. When that reaches or passes the end, the blob
                // is done; otherwise the character at the new position gives the next segment's
                // length.
                if ((position += segmentLength) >= length) {
                    break;
                }
                segmentLength = encoded.charAt(position);
            }
        }
        // The table is published only after both blobs are fully read, so the KEY fields below
        // never see a half-filled array.
        strings = decoded;
    }

    /**
     * Built-in defaults. The mutable copies below start from them and are overwritten by
     * applySettings.
     */
    public static final double DEFAULT_STEP_A = 0.03D;
    public static final double DEFAULT_STEP_B = 0.01D;
    public static final double DEFAULT_STEP_C = 0.05D;
    public static final double DEFAULT_STEP_D = 0.05D;
    public static final double DEFAULT_FACTOR = 1.0D;
    /**
     * stepA, stepB, stepC and factor can each be replaced by applySettings. stepD has no such
     * branch there and keeps 0.05 unless code elsewhere assigns it.
     */
    public static double stepA = DEFAULT_STEP_A;
    public static double stepB = DEFAULT_STEP_B;
    public static double stepC = DEFAULT_STEP_C;
    public static double factor = 1.0D;
    public static double stepD = 0.05D;
    public static final double UNIT_SCALE = 1.0D;
    public static final double HALF_SCALE = 0.5d;
    public static final double LARGE_SCALE = 20.0d;
    public static final boolean ENABLED_DEFAULT = true;
    public static final int DEFAULT_COUNT = 3;
    public static final double THOUSAND = 1_000d;
    /**
     * One degree in radians, about 0.017453.
     */
    public static final double ONE_DEGREE_RADIANS = 1.0 * Math.PI / 180;
    public static final double DEFAULT_TOLERANCE = 0.05D;
    /**
     * Cosine of one degree, about 0.99985. Comparing a cosine against it accepts angles under one
     * degree without calling acos.
     */
    public static final double COS_ONE_DEGREE = Math.cos(ONE_DEGREE_RADIANS);
    /**
     * Null until applySettings first runs, because only that method builds the ramp.
     */
    public static ColorRamp colorRamp;
    /**
     * Lookup keys taken from the string table once at class initialization; they never change
     * afterwards.
     */
    public static final String KEY_237 = strings[237];
    public static final String KEY_201 = strings[201];
    public static final String KEY_123 = strings[123];
    public static final String KEY_281 = strings[281];
    public static final String KEY_263 = strings[263];
    public static final String KEY_249 = strings[249];
    public static final String KEY_145 = strings[145];
    public static final String KEY_68 = strings[68];
    public static final String KEY_259 = strings[259];
    public static final String KEY_110 = strings[110];
    public static final String KEY_120 = strings[120];
    public static final String KEY_160 = strings[160];
    public static final String KEY_240 = strings[240];
    public static final String KEY_13 = strings[13];
    public static final String KEY_215 = strings[215];
    public static final String KEY_330 = strings[330];
    public static final String KEY_365 = strings[365];
    public static final String KEY_152 = strings[152];
    public static final String KEY_53 = strings[53];
    public static final String KEY_86 = strings[86];
    public static final String KEY_14 = strings[14];
    public static final String KEY_22 = strings[22];
    public static final String KEY_222 = strings[222];
    public static final String KEY_49 = strings[49];
    public static final String KEY_369 = strings[369];
    public static final String KEY_268 = strings[268];
    public static final String KEY_306 = strings[306];
    public static final String KEY_150 = strings[150];
    public static final String KEY_200 = strings[200];
    public static final String KEY_257 = strings[257];
    public static final String KEY_37 = strings[37];
    public static final String KEY_136 = strings[136];
    public static final String KEY_299 = strings[299];
    public static final String KEY_3 = strings[3];
    public static final String KEY_361 = strings[361];
    /**
     * Parallel to distanceList: the scale at index i belongs to the threshold at index i.
     */
    public static List<Double> scaleList = new ArrayList<>();
    /**
     * Kept in ascending order by applySettings, and always the same length as scaleList.
     * getScaleForDistance depends on both facts.
     */
    public static List<Double> distanceList = new ArrayList<>();
    /** The two percentages the panel context asks for before it refreshes its shapes. */
    public static Integer firstPercentage = 0;
    public static Integer secondPercentage = 100;
    /**
     * Default step sizes; applySettings can replace each from the settings map.
     */
    public static double stepScale = 0.01D;
    public static double stepScaleSecondary = 0.01D;
    public static boolean optionEnabled = true;
    public static boolean flagEnabled = true;
    public static double cameraScale = 1.0D;
    public static final String KEY_45 = strings[45];
    public static final String KEY_137 = strings[137];
    public static final String KEY_124 = strings[124];
    public static final String KEY_329 = strings[329];
    public static final String KEY_205 = strings[205];
    public static final String KEY_76 = strings[76];
    public static final String KEY_134 = strings[134];
    public static final String KEY_316 = strings[316];
    public static final String KEY_345 = strings[345];
    public static final String KEY_217 = strings[217];
    public static final String KEY_140 = strings[140];
    public static final String KEY_165 = strings[165];
    public static final String KEY_300 = strings[300];
    public static final String KEY_251 = strings[251];
    public static final String KEY_279 = strings[279];
    public static final String KEY_370 = strings[370];
    public static final String KEY_232 = strings[232];
    public static final String KEY_107 = strings[107];
    public static final String KEY_282 = strings[282];
    public static final String KEY_207 = strings[207];
    /**
     * Line count returned by every getLineCount method when its options map is absent or lacks the
     * count key.
     */
    public static final int defaultLineCount = 18;
    public static final String KEY_40 = strings[40];
    public static final String KEY_178 = strings[178];
    public static final String KEY_114 = strings[114];
    public static final String KEY_91 = strings[91];
    public static final String KEY_238 = strings[238];
    public static final String KEY_189 = strings[189];
    public static final String KEY_171 = strings[171];
    public static final String KEY_303 = strings[303];
    public static final String KEY_258 = strings[258];

    /**
     * 0.8726646259971648 rad is 50 degrees, so the default is |cos 50°| ≈ 0.6428. applySettings
     * recomputes these thresholds from degree values using the same absolute cosine.
     */
    public static double cosThreshold = Math.abs(Math.cos(0.8726646259971648));
    public static double cosThresholdSecondary = Math.abs(Math.cos(0.8726646259971648));
    /**
     * 0.3490658503988659 rad is 20 degrees, so the default is |cos 20°| ≈ 0.9397.
     */
    public static double cosThresholdNarrow = Math.abs(Math.cos(0.3490658503988659));
    /**
     * Plain bounds, copied unchanged from the settings map by applySettings.
     */
    public static double lowerBound = 5.0;
    public static double upperBound = 10.0;

    /**
     * Integer setting that applySettings can replace with an Integer from the map.
     */
    public static int bufferSize = 8192;

    /**
     * Mode and per-group switches. applySettings replaces each only when its key is present.
     */
    public static boolean alternateMode = false;
    public static boolean firstEnabled = true;
    public static boolean secondEnabled = true;
    public static boolean thirdEnabled = true;
    public static boolean fourthEnabled = true;

    /**
     * Four parallel groups of count, ratio and limit, one value per group. Each can be replaced on
     * its own.
     */
    public static int firstCount = 1;
    public static int secondCount = 1;
    public static int thirdCount = 1;
    public static int fourthCount = 1;
    public static double firstRatio = 0.65;
    public static double secondRatio = 0.65;
    public static double thirdRatio = 0.65;
    public static double fourthRatio = 0.65;

    public static int firstLimit = 5;
    public static int secondLimit = 5;
    public static int thirdLimit = 5;
    public static int fourthLimit = 5;
    /**
     * Null means no restriction: isAllowedPair then accepts every pair, and findKeysContaining
     * returns null. Once applySettings has seen the pair text, this is a map, possibly empty, and
     * unknown keys are rejected.
     */
    public static Map<String, List<String>> allowedPairs = null;
    /**
     * Keys are stored lowercased, so lookups must lowercase the name first, as getRangeForPair
     * does.
     */
    public static Map<String, Span> spansByName = new HashMap<>();
    /**
     * Lowercased names mapped to ranges. The entry with the special default name goes to
     * defaultRange instead of into this map.
     */
    public static Map<String, Point2d> rangesByName = new HashMap<>();

    /**
     * Lowercased names mapped to angles, stored in radians.
     */
    public static Map<String, Double> anglesByName = new HashMap<>();
    public static double matchTolerance = 0.01D;
    public static double displayTolerance = 0.01D;
    /**
     * Half-width of the symmetric range getRangeForPair returns when the name has no span. The
     * default gives (-0.02, 0.02).
     */
    private static double defaultSpanRange = 0.02;

    /**
     * The very instance that findRange and getScaleForDistance read. applySettings either changes
     * it in place or replaces it, so a caller that keeps the returned Point2d may see it change or
     * may keep an old one.
     */
    private static Point2d defaultRange = new Point2d(-0.05D, 0.05D);

    /**
     * Margins and weights replaced one by one by applySettings. Nothing here bounds their range.
     */
    public static double baseOffset = 0.05D;
    public static double marginFirst = 0.02;
    public static double marginSecond = 0.02;
    public static double marginThird = 0.02D;
    public static double marginFourth = 0.02D;
    public static double weight1 = 1.5D;
    public static double weight2 = 1.5D;
    public static double weight3 = 0.8D;
    public static double weight4 = 0.8D;
    public static double weight5 = 1.5D;
    public static double weight6 = 2.5D;
    public static double weight7 = 0.8D;
    public static double weight8 = 2.0D;
    public static double weight9 = 1.5D;
    public static double weight10 = 1.5D;
    public static double weight11 = 0.8D;
    public static double weight12 = 0.8D;
    public static double weight13 = 1.5D;
    public static double weight14 = 1.5D;
    public static double weight15 = 1.5D;
    public static double weight16 = 1.5D;
    public static double weight17 = 1.5D;
    public static double weight18 = 1.5D;
    public static double weight19 = 1.5D;
    public static double weight20 = 1.5D;
    public static double weight21 = 2.0D;
    public static double weight22 = 1.3D;
    public static double weight23 = 0.8D;
    public static double weight24 = 0.8D;
    public static double weight25 = 1.0D;

    /**
     * Fallback angle in radians. applySettings can replace it from a degree value or from the
     * special entry in the angle table.
     */
    public static double defaultAngle = 0.010000736613927507;
    /**
     * One degree in radians. applySettings replaces it from a degree value.
     */
    public static double angleTolerance = 0.017453292519943295;
    public static double linearTolerance = 0.05d;
    public static double fineTolerance = 0.005;
    public static double angleStep = 0.010000736613927507;
    public static double distanceTolerance = 0.01;
    /**
     * Base unit of the color ramp. The ramp stops are multiples of this value, so changing it
     * rescales the whole ramp.
     */
    public static double rampUnit = 0.001;
    /**
     * Plain count; applySettings has no branch for it.
     */
    public static int iterationLimit = 100;

    /**
     * Preset names taken from the string table. Only presetName1 can be replaced by applySettings.
     */
    public static String presetName1 = strings[32];
    public static String presetName2 = strings[18];
    public static String presetName3 = strings[298];
    public static String presetName4 = strings[185];
    public static String presetName5 = strings[108];
    public static String presetName6 = strings[283];
    /**
     * Replaced by an Integer cast in applySettings; a stored value of any other type throws
     * ClassCastException.
     */
    public static int levelCount = 3;
    public static boolean overlayEnabled = true;
    public static double epsilon = 0.003;
    public static boolean extendedMode = false;

    /**
     * Range limits, read with getDouble so that a missing value keeps the current one.
     */
    public static double minRange = 5.0d;
    public static double maxRange = 20.0d;
    public static double coarseStep = 0.1d;
    public static double fineStep = 0.015d;
    public static int sampleCount = 60;
    /**
     * Zoom values replaced as Double by applySettings.
     */
    public static double zoomLow = 0.1d;
    public static double zoomHigh = 4d;
    public static double zoomFactor = 0.5d;

    /**
     * Division counts for two displays, each replaced as Integer.
     */
    public static int majorDivisions = 5;
    public static int minorDivisions = 2;
    public static int majorDivisionsAlt = 5;
    public static int minorDivisionsAlt = 2;
    public static double spacing = 0.05;
    public static double spacingLarge = 0.10;
    public static int highlightSize = 100;
    /**
     * Dark green by default. applySettings rebuilds it from a Color3f whose components are in the
     * 0–1 float range.
     */
    public static Color highlightColor = new Color(0.0f, 0.5f, 0.0f);

    /**
     * Each of the four groups has a value array and an options map. A map stays null until
     * applySettings sees one of its group's keys, and while it is null the group's getters return
     * null or their defaults.
     */
    public static String[] valuesA;
    public static PropertyMap optionsA;
    public static String[] valuesB;
    public static PropertyMap optionsB;
    public static String[] valuesC;
    public static PropertyMap optionsC;
    public static String[] valuesD;
    public static PropertyMap optionsD;

    /**
     * autoRefresh has no branch in applySettings. syncEnabled and syncTolerance do.
     */
    public static boolean autoRefresh = true;
    public static boolean syncEnabled = true;
    public static double syncTolerance = 0.002;
    /**
     * Replaced wholesale by applySettings and read later by getRawSettingByName. It starts as an
     * empty map, so reads before the first apply find nothing.
     */
    public static PropertyMap settings = new PropertyMap();
    /**
     * Same length as trackerLabels, index for index. Both are built together and also copied into
     * BaseShape's static fields.
     */
    public static String[] trackerNames;
    public static final String KEY_15 = strings[15];
    public static final String KEY_272 = strings[272];
    public static final String KEY_12 = strings[12];
    public static final String KEY_312 = strings[312];
    public static String[] trackerLabels;
    public static boolean validationEnabled = true;
    /**
     * Read once during class initialization. Changes to the edition's debug state afterwards do
     * not reach this field.
     */
    public static boolean debugMode = Edition.DebugMode.isEnabled();
    public static boolean verboseMode = false;

    /**
     * Drawing defaults. applySettings has no branch for any of these display fields.
     */
    public static java.awt.Color lineColor = java.awt.Color.YELLOW;
    public static java.awt.Color fillColor = java.awt.Color.WHITE;
    public static float lineWidth = 2.0f;
    public static int lineStyle = 0;
    public static boolean showCrosshair = true;
    public static java.awt.Color crosshairColor = java.awt.Color.RED;
    public static int crosshairSize = 10;
    public static float crosshairWidth = 1.0f;
    public static boolean showAxisBase = true;
    public static boolean showEdges = true;
    /**
     * Radii and offsets at the two ends of the cylinder drawing.
     */
    public static double cylinderStartRadius = 0.01;
    public static double cylinderEndRadius = 0.01;
    public static double cylinderStartOffset = 0.0;
    public static double cylinderEndOffset = 0.0;
    public static boolean cylinderVisible = true;
    public static java.awt.Color cylinderColor = java.awt.Color.ORANGE;
    public static float cylinderWidth = 1.0f;
    public static float cylinderAlpha = 0.5f;
    /**
     * Values in the program's length unit; formatDegrees shows them multiplied by 1000.
     */
    public static double maxDistance = 0.05;
    public static double sizeTolerance = 0.005;
    /**
     * Starts at one degree, the same value as ONE_DEGREE_RADIANS.
     */
    public static double coplanarTolerance = ONE_DEGREE_RADIANS;
    public static boolean showGuides = true;
    /**
     * Scale and offset of the strip layout. The quad fields below mirror these options.
     */
    public static double stripScaleX = 1.0;
    public static double stripScaleY = 1.0;
    public static double stripOffsetX = 0.0;
    public static double stripOffsetY = 0.0;
    public static boolean stripShadow = false;
    public static int stripFrameOption = 0;
    public static int stripGridOption = 0;
    public static int stripLabelOption = 0;
    public static double offsetX = 0.0;
    public static double offsetY = 0.0;
    public static double minScaleX = 1.0;
    public static double minScaleY = 1.0;
    public static boolean quadShadow = false;
    public static int quadFrameOption = 0;
    public static int quadGridOption = 0;
    public static int quadLabelOption = 0;
    /**
     * Strip sizes and texture values, untouched by applySettings.
     */
    public static double stripOverhang = 0.01;
    public static double stripPadding = 0.005;
    public static double textureMargin = 0.005;
    /**
     * Texture resolution in pixels per side. 1024 by default.
     */
    public static int textureResolution = 1024;
    /**
     * Fixed colors for four line states, from green through red.
     */
    public static final java.awt.Color STATE_LINE_A = java.awt.Color.GREEN;
    public static final java.awt.Color STATE_LINE_B = java.awt.Color.YELLOW;
    public static final java.awt.Color STATE_LINE_C = java.awt.Color.ORANGE;
    public static final java.awt.Color STATE_LINE_D = java.awt.Color.RED;
    /**
     * Alpha levels, from fully opaque down to 0.3.
     */
    public static double distanceScale = 1.0;
    public static double labelSpacing = 0.005;
    public static double labelOffset = 0.01;
    public static float opacityA = 1.0f;
    public static float opacityB = 0.6f;
    public static float opacityC = 0.3f;
    public static boolean sharedFlag = false;
    public static boolean showPoints = true;
    /**
     * Sources scanned by reloadSettings, findTrackersByName and chainMembers. Null entries are
     * allowed and skipped.
     */
    public static List<TableModelSource> tableSources = new ArrayList<>();
    /** The object tabs of the panel, refreshed together: the table sources. */
    public static List<TableModelSource> refreshList = tableSources;
    /** The column settings of the panel's object tables. */
    public static PropertyMap columnSettings = new PropertyMap();
    /**
     * Empty by default, so an export with no columns configured writes none.
     */
    public static String[] categoryExportColumns = new String[0];
    public static String[] basicExportColumns = new String[0];
    public static String[] layerExportColumns = new String[0];
    /**
     * Cache built by reloadSettings. Each key is a pair value and maps to a two-slot array, with
     * the first shape found in slot 0 and the last later one in slot 1.
     */
    private static Map<String, BaseShape[]> trackerPairs = new HashMap<>();
    /**
     * Starts true so that the first findPartnerTracker call builds the cache.
     */
    private static boolean pairsDirty = true;

    /**
     * Finds the scale for distance c. It walks the ascending thresholds and returns the scale of
     * the first threshold that c does not exceed. With distances [1, 5] and scales [0.02, 0.05], c
     * = 0.5 gives 0.02, c = 3 gives 0.05, and c = 7 falls through to the last scale, 0.05.
     */
    public static double getScaleForDistance(double c) {
        if (scaleList.isEmpty()) {
            // no scales loaded: the default range applies
            return defaultRange.y;
        }
        // Index into scaleList kept in step with the threshold loop. It relies on both lists
        // having the same length.
        int i = 0;
        for (Double threshold : distanceList) {
            if (c <= threshold) {
                return scaleList.get(i);
            }
            i++;
        }
        // beyond the last threshold the last scale applies
        return scaleList.get(scaleList.size() - 1);
    }

    /**
     * Builds a new symmetric range around zero on each call. With scale 0.05 it returns (-0.05,
     * 0.05).
     */
    public static Point2d getRangeForDistance(double c) {
        double scale = getScaleForDistance(c);
        return new Point2d(-scale, scale);
    }

    /**
     * Removes every occurrence of two table strings, one after the other. Throws
     * NullPointerException on null input.
     */
    public static String stripMarkup(String value) {
        return value.replace(strings[97], "").replace(strings[220], "");
    }

    /**
     * Each of these tests checks whether s contains one fixed table string. Matching is
     * case-sensitive, and a null s throws NullPointerException.
     */
    public static boolean hasToken115(String s) {
        return s.contains(strings[115]);
    }

    public static boolean hasToken96(String s) {
        return s.contains(strings[96]);
    }

    public static boolean hasToken209(String s) {
        return s.contains(strings[209]);
    }

    public static boolean hasToken230(String s) {
        return s.contains(strings[230]);
    }

    public static boolean hasToken319(String s) {
        return s.contains(strings[319]);
    }

    public static boolean hasToken331(String s) {
        return s.contains(strings[331]);
    }

    public static boolean hasToken363(String s) {
        return s.contains(strings[363]);
    }

    public static boolean hasToken19(String s) {
        return s.contains(strings[19]);
    }

    /**
     * Decides whether partner may be paired with key. A null table accepts everything. A key with
     * no list, or an empty list, is rejected. Otherwise the partner must equal one list entry,
     * ignoring case.
     */
    private static boolean isAllowedPair(String key, String partner) {
        if (allowedPairs == null) return true;
        List<String> allowed = allowedPairs.get(key);
        // Covers both a missing key and a key whose list is empty.
        if (CollectionUtils.isEmpty(allowed)) return false;
        for (String value : allowed) {
            if (value.equalsIgnoreCase(partner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null tracker is rejected before the lookup, so isAllowedPair never sees a null type name
     * from here.
     */
    public static boolean isAllowedForTracker(String key, BaseShape tracker) {
        if (tracker == null) return false;
        return isAllowedPair(key, tracker.getTypeName());
    }

    /**
     * Collects every key whose list holds target. This uses List.contains, which is exact and
     * case-sensitive, unlike isAllowedPair. Returns null when no table is loaded and an empty list
     * when nothing matches.
     */
    public static List<String> findKeysContaining(String target) {
        if (allowedPairs == null) return null;
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : allowedPairs.entrySet()) {
            String key = e.getKey();
            List<String> values = e.getValue();
            if (CollectionUtils.isEmpty(values) || !values.contains(target)) {
                continue;
            }
            result.add(key);
        }
        return result;
    }

    /**
     * Only marks the pair cache as stale. The rebuild waits for the next reloadSettings call or
     * the next findPartnerTracker call.
     */
    public static void enableReload() {
        pairsDirty = true;
    }

    /**
     * Rebuilds the shape pair cache from every table source. Each shape's pair value comes from
     * one property, or failing that from a second property, unless that second value equals the
     * shape's own name. Shapes that share a value share one two-slot array. The rebuild runs only
     * when the cache is stale, and it clears the cache flag at the end.
     */
    public static void reloadSettings() {
        if (!pairsDirty)
            return;
        // Cleared first so that pairs whose shapes are gone do not linger from an earlier build.
        trackerPairs.clear();
        for (TableModelSource src : tableSources) {
            if (src == null) {
                continue;
            }
            List<BaseShape> trackers = src.getShapes();
            if (CollectionUtils.isEmpty(trackers)) {
                continue;
            }
            for (BaseShape t : trackers) {
                // The first property wins when it is set. The second one is consulted only when
                // the first is null.
                String pair = (String) t.getProperty(strings[233]);
                if (pair == null) {
                    pair = (String) t.getProperty(strings[367]);
                    // A shape whose second property names itself gets no pair value, so it is
                    // never cached.
                    if (pair != null && pair.equals(t.getName())) {
                        pair = null;
                    }
                }

                if (pair == null) {
                    continue;
                }

                BaseShape[] pairArr = trackerPairs.get(pair);
                // Creates the array on the first shape with this value. Both slots start empty.
                if (pairArr == null) {
                    pairArr = new BaseShape[2];
                    pairArr[0] = null;
                    pairArr[1] = null;
                    trackerPairs.put(pair, pairArr);
                }

                // The first shape fills slot 0. Every later shape overwrites slot 1, so with three
                // shapes A, B and C the array ends as [A, C].
                if (pairArr[0] == null) {
                    pairArr[0] = t;
                    continue;
                }
                pairArr[1] = t;
            }
        }
        // Cleared only after a full pass. If a source throws partway through, the cache stays
        // stale and the next call rebuilds it again.
        pairsDirty = false;
    }

    /**
     * Returns the other shape cached under me's pair value. It returns null when me is null, has
     * no pair value, or has no entry, and also when me is the only shape cached.
     */
    public static BaseShape findPartnerTracker(BaseShape me) {
        if (me == null) return null;

        // Builds the cache on demand, so callers need not call reloadSettings first.
        if (pairsDirty) reloadSettings();

        String pair = (String) me.getProperty(strings[203]);
        if (pair == null) {
            pair = (String) me.getProperty(strings[74]);
            // A self-named value means no pair, matching the rule reloadSettings applies.
            if (pair != null && pair.equals(me.getName())) {
                pair = null;
            }
        }

        if (pair == null) return null;

        BaseShape[] arr = trackerPairs.get(pair);
        if (arr == null) return null;

        // Slot 0 is returned whenever it is not me, even when me is not in the array at all. If me
        // is in slot 0, slot 1 is returned, and that may be null.
        if (arr[0] != me) return arr[0];
        if (arr[1] != me) return arr[1];
        return null;
    }

    /** The partner of a recorded item, when it is a recorded item too. */
    public static RecordItem findPartnerTracker(RecordItem me) {
        return findPartnerTracker((BaseShape) me) instanceof RecordItem partner ? partner : null;
    }

    /**
     * Linear scan over every shape of every source, comparing one property exactly. Returns null,
     * not an empty list, when nothing matches.
     */
    public static List<BaseShape> findTrackersByName(String name) {
        // Created only on the first match, which is why the result can be null.
        List<BaseShape> matches = null;

        for (TableModelSource src : tableSources) {
            if (src == null) continue;

            List<BaseShape> list = src.getShapes();
            if (CollectionUtils.isEmpty(list)) continue;

            for (BaseShape t : list) {
                String n = (String) t.getProperty(strings[203]);
                if (n != null && n.equals(name)) {
                    if (matches == null) {
                        matches = new ArrayList<>();
                    }
                    matches.add(t);
                }
            }
        }

        return matches;
    }

    /**
     * Installs a new settings map and copies each known value into its field. A field changes only
     * when its key is present, so settings absent from the map keep their current value across
     * calls. The method then rebuilds the color ramp and, when their keys are present, the pair,
     * scale, span, range and angle tables.
     */
    public static void applySettings(PropertyMap settings) {
        // The map itself is kept, because getRawSettingByName reads raw values from it later.
        SettingsStore.settings = settings;

        // Every branch follows the same pattern. The casts throw ClassCastException when a stored
        // value has another type, and unboxing a null value throws NullPointerException. Either
        // one stops the rest of the method, and fields that were already copied keep their new
        // values.
        if (SettingsStore.settings.has(strings[267])) {
            spacingLarge = (Double) SettingsStore.settings.get(strings[266]);
        }
        if (SettingsStore.settings.has(strings[111])) {
            // Stores the absolute cosine of a degree value. For 50°, cos is about 0.6428. The
            // absolute value makes 60° and 120° both give 0.5.
            cosThresholdSecondary = Math.abs(Math.cos(((Double) SettingsStore.settings.get(strings[190])) * Math.PI / 180.0));
        }
        if (SettingsStore.settings.has(strings[5])) {
            cosThresholdNarrow = Math.abs(Math.cos(((Double) SettingsStore.settings.get(strings[33])) * Math.PI / 180.0));
        }
        if (SettingsStore.settings.has(strings[269])) {
            cosThreshold = Math.abs(Math.cos(((Double) SettingsStore.settings.get(strings[138])) * Math.PI / 180.0));
        }
        if (SettingsStore.settings.has(strings[284])) {
            upperBound = (Double) SettingsStore.settings.get(strings[234]);
        }
        if (SettingsStore.settings.has(strings[333])) {
            lowerBound = (Double) SettingsStore.settings.get(strings[125]);
        }
        if (SettingsStore.settings.has(strings[295])) {
            alternateMode = (Boolean) SettingsStore.settings.get(strings[199]);
        }
        if (SettingsStore.settings.has(strings[166])) {
            bufferSize = (Integer) SettingsStore.settings.get(strings[25]);
        }
        if (SettingsStore.settings.has(strings[246])) {
            defaultSpanRange = (Double) SettingsStore.settings.get(strings[81]);
        }
        // Changes the shared defaultRange object in place, so any caller already holding it sees
        // the new bounds. r = 0.03 gives (-0.03, 0.03).
        if (SettingsStore.settings.has(strings[146])) {
            double r = (Double) SettingsStore.settings.get(strings[121]);
            defaultRange.x = -r;
            defaultRange.y = r;
        }
        if (SettingsStore.settings.has(strings[61])) {
            // Stored as degrees and converted to radians: 1° becomes about 0.017453.
            defaultAngle = (Double) SettingsStore.settings.get(strings[77]) * Math.PI / 180.0;
        }
        if (SettingsStore.settings.has(strings[305])) {
            angleTolerance = (Double) SettingsStore.settings.get(strings[117]) * Math.PI / 180.0;
        }
        if (SettingsStore.settings.has(strings[102])) {
            baseOffset = (Double) SettingsStore.settings.get(strings[82]);
        }
        if (SettingsStore.settings.has(strings[193])) {
            linearTolerance = (Double) SettingsStore.settings.get(strings[357]);
        }
        if (SettingsStore.settings.has(strings[214])) {
            fineTolerance = (Double) SettingsStore.settings.get(strings[88]);
        }
        if (SettingsStore.settings.has(strings[57])) {
            angleStep = (Double) SettingsStore.settings.get(strings[374]) * Math.PI / 180.0;
        }
        if (SettingsStore.settings.has(strings[130])) {
            distanceTolerance = (Double) SettingsStore.settings.get(strings[41]);
        }
        if (SettingsStore.settings.has(strings[131])) {
            matchTolerance = (Double) SettingsStore.settings.get(strings[227]);
        }
        if (SettingsStore.settings.has(strings[353])) {
            displayTolerance = (Double) SettingsStore.settings.get(strings[43]);
        }
        if (SettingsStore.settings.has(strings[376])) {
            rampUnit = (Double) SettingsStore.settings.get(strings[47]);
        }
        if (SettingsStore.settings.has(strings[73])) {
            marginFirst = (Double) SettingsStore.settings.get(strings[270]);
        }
        if (SettingsStore.settings.has(strings[322])) {
            marginSecond = (Double) SettingsStore.settings.get(strings[188]);
        }
        if (SettingsStore.settings.has(strings[354])) {
            marginThird = (Double) SettingsStore.settings.get(strings[291]);
        }
        if (SettingsStore.settings.has(strings[187])) {
            marginFourth = (Double) SettingsStore.settings.get(strings[253]);
        }
        if (SettingsStore.settings.has(strings[318])) {
            presetName1 = (String) SettingsStore.settings.get(strings[225]);
        }
        if (SettingsStore.settings.has(strings[94])) {
            levelCount = (Integer) SettingsStore.settings.get(strings[183]);
        }
        if (SettingsStore.settings.has(strings[343])) {
            epsilon = (Double) SettingsStore.settings.get(strings[168]);
        }
        if (SettingsStore.settings.has(strings[334])) {
            coarseStep = (Double) SettingsStore.settings.get(strings[93]);
        }
        if (SettingsStore.settings.has(strings[92])) {
            fineStep = (Double) SettingsStore.settings.get(strings[223]);
        }
        if (SettingsStore.settings.has(strings[347])) {
            // getBoolean falls back to false when the value cannot be read as a boolean.
            extendedMode = SettingsStore.settings.getBoolean(strings[338], false);
        }
        if (SettingsStore.settings.has(strings[38])) {
            // getDouble falls back to the current field value, so a bad entry leaves the range
            // unchanged.
            minRange = SettingsStore.settings.getDouble(strings[66], minRange);
        }
        if (SettingsStore.settings.has(strings[364])) {
            maxRange = SettingsStore.settings.getDouble(strings[301], maxRange);
        }
        if (SettingsStore.settings.has(strings[170])) {
            sampleCount = (Integer) SettingsStore.settings.get(strings[328]);
        }
        if (SettingsStore.settings.has(strings[366])) {
            zoomLow = (Double) SettingsStore.settings.get(strings[335]);
        }
        if (SettingsStore.settings.has(strings[26])) {
            zoomHigh = (Double) SettingsStore.settings.get(strings[304]);
        }
        if (SettingsStore.settings.has(strings[247])) {
            zoomFactor = (Double) SettingsStore.settings.get(strings[250]);
        }
        if (SettingsStore.settings.has(strings[350])) {
            majorDivisions = (Integer) SettingsStore.settings.get(strings[260]);
        }
        if (SettingsStore.settings.has(strings[62])) {
            minorDivisions = (Integer) SettingsStore.settings.get(strings[90]);
        }
        if (SettingsStore.settings.has(strings[180])) {
            majorDivisionsAlt = (Integer) SettingsStore.settings.get(strings[162]);
        }
        if (SettingsStore.settings.has(strings[256])) {
            minorDivisionsAlt = (Integer) SettingsStore.settings.get(strings[1]);
        }
        if (SettingsStore.settings.has(strings[355])) {
            spacing = (Double) SettingsStore.settings.get(strings[206]);
        }
        if (SettingsStore.settings.has(strings[151])) {
            // The fallback color is used when the value is not a Color3f. java.awt.Color's float
            // constructor throws IllegalArgumentException when any component is outside 0–1.
            Color3f vc = SettingsStore.settings.getAs(strings[344], Color3f.class, new Color3f(0.0f, 0.5882353f, 0.0f));
            highlightColor = new Color(vc.getX(), vc.getY(), vc.getZ());
        }
        if (SettingsStore.settings.has(strings[147])) {
            highlightSize = (Integer) SettingsStore.settings.get(strings[71]);
        }
        if (SettingsStore.settings.has(strings[46])) {
            overlayEnabled = (Boolean) SettingsStore.settings.get(strings[373]);
        }
        if (SettingsStore.settings.has(strings[51])) {
            weight1 = (Double) SettingsStore.settings.get(strings[20]);
        }
        if (SettingsStore.settings.has(strings[16])) {
            weight2 = (Double) SettingsStore.settings.get(strings[157]);
        }
        if (SettingsStore.settings.has(strings[362])) {
            weight3 = (Double) SettingsStore.settings.get(strings[48]);
        }
        if (SettingsStore.settings.has(strings[326])) {
            weight4 = (Double) SettingsStore.settings.get(strings[274]);
        }
        if (SettingsStore.settings.has(strings[177])) {
            weight5 = (Double) SettingsStore.settings.get(strings[50]);
        }
        if (SettingsStore.settings.has(strings[105])) {
            weight6 = (Double) SettingsStore.settings.get(strings[67]);
        }
        if (SettingsStore.settings.has(strings[243])) {
            weight7 = (Double) SettingsStore.settings.get(strings[29]);
        }
        if (SettingsStore.settings.has(strings[184])) {
            weight8 = (Double) SettingsStore.settings.get(strings[109]);
        }
        if (SettingsStore.settings.has(strings[112])) {
            weight9 = (Double) SettingsStore.settings.get(strings[69]);
        }
        if (SettingsStore.settings.has(strings[273])) {
            weight10 = (Double) SettingsStore.settings.get(strings[99]);
        }
        if (SettingsStore.settings.has(strings[332])) {
            weight11 = (Double) SettingsStore.settings.get(strings[122]);
        }
        if (SettingsStore.settings.has(strings[351])) {
            weight12 = (Double) SettingsStore.settings.get(strings[172]);
        }
        if (SettingsStore.settings.has(strings[132])) {
            weight13 = (Double) SettingsStore.settings.get(strings[35]);
        }
        if (SettingsStore.settings.has(strings[194])) {
            weight14 = (Double) SettingsStore.settings.get(strings[153]);
        }
        if (SettingsStore.settings.has(strings[179])) {
            weight15 = (Double) SettingsStore.settings.get(strings[348]);
        }
        if (SettingsStore.settings.has(strings[148])) {
            weight16 = (Double) SettingsStore.settings.get(strings[30]);
        }
        if (SettingsStore.settings.has(strings[339])) {
            weight17 = (Double) SettingsStore.settings.get(strings[59]);
        }
        if (SettingsStore.settings.has(strings[7])) {
            weight18 = (Double) SettingsStore.settings.get(strings[31]);
        }
        if (SettingsStore.settings.has(strings[218])) {
            weight19 = (Double) SettingsStore.settings.get(strings[65]);
        }
        if (SettingsStore.settings.has(strings[174])) {
            weight20 = (Double) SettingsStore.settings.get(strings[64]);
        }
        if (SettingsStore.settings.has(strings[212])) {
            weight21 = (Double) SettingsStore.settings.get(strings[139]);
        }
        if (SettingsStore.settings.has(strings[314])) {
            weight22 = (Double) SettingsStore.settings.get(strings[327]);
        }
        if (SettingsStore.settings.has(strings[141])) {
            weight23 = (Double) SettingsStore.settings.get(strings[358]);
        }
        if (SettingsStore.settings.has(strings[340])) {
            weight24 = (Double) SettingsStore.settings.get(strings[248]);
        }
        if (SettingsStore.settings.has(strings[83])) {
            weight25 = (Double) SettingsStore.settings.get(strings[276]);
        }
        if (SettingsStore.settings.has(strings[196])) {
            validationEnabled = (Boolean) SettingsStore.settings.get(strings[195]);
        }
        if (SettingsStore.settings.has(strings[239])) {
            stepA = (Double) SettingsStore.settings.get(strings[173]);
        }
        if (SettingsStore.settings.has(strings[202])) {
            stepB = (Double) SettingsStore.settings.get(strings[104]);
        }
        if (SettingsStore.settings.has(strings[118])) {
            stepC = (Double) SettingsStore.settings.get(strings[27]);
        }
        if (SettingsStore.settings.has(strings[288])) {
            factor = (Double) SettingsStore.settings.get(strings[216]);
        }
        if (SettingsStore.settings.has(strings[285])) {
            stepScale = (Double) SettingsStore.settings.get(strings[255]);
        }
        if (SettingsStore.settings.has(strings[4])) {
            stepScaleSecondary = (Double) SettingsStore.settings.get(strings[9]);
        }
        if (SettingsStore.settings.has(strings[186])) {
            // These switches fall back to true, unlike the sync and verbose switches, which fall
            // back to false.
            firstEnabled = SettingsStore.settings.getBoolean(strings[244], true);
        }
        if (SettingsStore.settings.has(strings[8])) {
            secondEnabled = SettingsStore.settings.getBoolean(strings[210], true);
        }
        if (SettingsStore.settings.has(strings[286])) {
            thirdEnabled = SettingsStore.settings.getBoolean(strings[280], true);
        }
        if (SettingsStore.settings.has(strings[176])) {
            fourthEnabled = SettingsStore.settings.getBoolean(strings[42], true);
        }
        if (SettingsStore.settings.has(strings[6])) {
            firstCount = (Integer) SettingsStore.settings.get(strings[63]);
        }
        if (SettingsStore.settings.has(strings[113])) {
            secondCount = (Integer) SettingsStore.settings.get(strings[98]);
        }
        if (SettingsStore.settings.has(strings[39])) {
            thirdCount = (Integer) SettingsStore.settings.get(strings[191]);
        }
        if (SettingsStore.settings.has(strings[161])) {
            fourthCount = (Integer) SettingsStore.settings.get(strings[163]);
        }
        if (SettingsStore.settings.has(strings[226])) {
            firstRatio = (Double) SettingsStore.settings.get(strings[54]);
        }
        if (SettingsStore.settings.has(strings[241])) {
            secondRatio = (Double) SettingsStore.settings.get(strings[287]);
        }
        if (SettingsStore.settings.has(strings[242])) {
            thirdRatio = (Double) SettingsStore.settings.get(strings[271]);
        }
        if (SettingsStore.settings.has(strings[87])) {
            fourthRatio = (Double) SettingsStore.settings.get(strings[23]);
        }
        if (SettingsStore.settings.has(strings[310])) {
            firstLimit = (Integer) SettingsStore.settings.get(strings[296]);
        }
        if (SettingsStore.settings.has(strings[254])) {
            secondLimit = (Integer) SettingsStore.settings.get(strings[2]);
        }
        if (SettingsStore.settings.has(strings[55])) {
            thirdLimit = (Integer) SettingsStore.settings.get(strings[70]);
        }
        if (SettingsStore.settings.has(strings[311])) {
            fourthLimit = (Integer) SettingsStore.settings.get(strings[231]);
        }
        if (SettingsStore.settings.has(strings[302])) {
            syncEnabled = SettingsStore.settings.getBoolean(strings[129], false);
        }
        if (SettingsStore.settings.has(strings[368])) {
            syncTolerance = (Double) SettingsStore.settings.get(strings[352]);
        }
        if (SettingsStore.settings.has(strings[119])) {
            verboseMode = SettingsStore.settings.getBoolean(strings[371], false);
        }
        if (SettingsStore.settings.has(strings[126])) {
            // A fresh map replaces the old one, so once the pair key is present, even an entry
            // that fails to parse is rejected by isAllowedPair instead of accepted.
            allowedPairs = new HashMap<>();
            String val = (String) SettingsStore.settings.get(strings[245]);
            String[] pairs = val.split("");
            if (pairs != null)
                for (String p : pairs) {
                    // Blank entries are skipped. Only entries that split into exactly two parts go
                    // on to be read.
                    if (CollectionUtils.isEmptyText(p)) {
                        continue;
                    }

                    String[] parts = p.split("");
                    if (parts == null || parts.length != 2) {
                        continue;
                    }
                    String key = null;
                    String values = null;

                    // Each of the two parts is sorted by its prefix, ignoring case, so the key
                    // part and the values part may come in either order.
                    for (int j = 0; j < 2; j++) {
                        String part = parts[j].trim();
                        if (part.contains("")) {
                            String lowerPart = part.toLowerCase();
                            if (lowerPart.startsWith(strings[181])) {
                                String[] eParts = part.split("");
                                // Skips only this part. If its label does not match, the key stays
                                // null and the entry is dropped below.
                                if (eParts.length != 2 || !eParts[0].trim().equalsIgnoreCase(strings[349]))
                                    continue;
                                key = eParts[1].trim();
                                continue;
                            }
                            if (part.toLowerCase().startsWith(strings[252])) {
                                String[] vParts = part.split("");
                                if (vParts.length == 2 && vParts[0].trim().equalsIgnoreCase(strings[175])) {
                                    values = vParts[1].trim();
                                }
                            }
                        }
                    }
                    // An entry is stored only when both its key and its values are non-blank. A
                    // later entry with the same key replaces the earlier one.
                    if (!CollectionUtils.isEmptyText(key) && !CollectionUtils.isEmptyText(values)) {
                        if (!values.contains("")) {
                            values = values + "";
                        }
                        String[] valArr = values.split("");
                        if (valArr != null && valArr.length != 0) {
                            // Values are trimmed before they are stored, so the matching in
                            // isAllowedPair ignores surrounding spaces.
                            List<String> list = new ArrayList<>();
                            for (String s : valArr)
                                list.add(s.trim());
                            if (!CollectionUtils.isEmpty(list)) {
                                allowedPairs.put(key, list);
                            }
                        }
                    }
                }
        }
        // Rebuilds both tracker arrays from the names text and publishes them to BaseShape.
        if (SettingsStore.settings.has(strings[308])) {
            String names = (String) SettingsStore.settings.get(strings[275]);
            String[] namesSplit = names.split("");
            trackerNames = new String[namesSplit.length];
            trackerLabels = new String[namesSplit.length];
            // Every label starts as the same table string. Only items that carry a label override
            // theirs.
            for (int k = 0; k < trackerLabels.length; k++) {
                trackerLabels[k] = strings[293];
            }
            for (int l = 0; l < trackerNames.length; l++) {
                String item = namesSplit[l].trim();

                // An item with a label is split into name and label. The label text drops a prefix
                // whose length is that of a table string. Items without a label keep the whole
                // trimmed item as their name.
                if (item.contains(strings[211])) {
                    String[] labels = item.split(strings[100]);
                    trackerNames[l] = labels[0].trim();
                    if (labels[1].trim().startsWith(strings[309]))
                        trackerLabels[l] = labels[1].substring(strings[24].length()).trim();
                } else {
                    trackerNames[l] = item;
                }
            }
            // BaseShape receives these very arrays, not copies, so later changes to either array
            // are shared.
            BaseShape.trackerNames = trackerNames;
            BaseShape.trackerLabels = trackerLabels;
            // The first name becomes the default tracker name.
            BaseShape.defaultTrackerName = trackerNames[0];
        }
        if (SettingsStore.settings.has(strings[342])) {
            // The A options map is created lazily and then shared by the later A blocks, so each
            // block adds entries to the same map.
            if (optionsA == null)
                optionsA = new PropertyMap();
            optionsA.put(strings[52], ((String) SettingsStore.settings.get(strings[133])).split(""));
        }
        if (SettingsStore.settings.has(strings[127])) {
            if (optionsA == null)
                optionsA = new PropertyMap();
            // Loads further A options from a text value into the same map.
            optionsA.load((String) SettingsStore.settings.get(strings[208]));
        }
        if (SettingsStore.settings.has(strings[289])) {
            if (optionsA == null)
                optionsA = new PropertyMap();
            String val = (String) SettingsStore.settings.get(strings[292]);
            if (val != null) {
                // The parsed item list is stored only when the value is non-null.
                ArrayList<PropertyMap> items = ItemUtil.parseItems(val);
                optionsA.put(strings[85], items);
            }
        }
        if (SettingsStore.settings.has(strings[221])) {
            PropertyMap c = ItemUtil.parseProperties((String) SettingsStore.settings.get(strings[341]));
            optionsA.put(strings[262], c);
        }
        // Replaces the A value array outright. The B, C and D blocks below follow the same pattern
        // for their own maps and arrays.
        if (SettingsStore.settings.has(strings[44])) {
            valuesA = ((String) SettingsStore.settings.get(strings[228])).split("");
        }
        if (SettingsStore.settings.has(strings[307])) {
            if (optionsB == null)
                optionsB = new PropertyMap();
            optionsB.put(strings[52], ((String) SettingsStore.settings.get(strings[155])).split(""));
        }
        if (SettingsStore.settings.has(strings[324])) {
            if (optionsB == null)
                optionsB = new PropertyMap();
            optionsB.load((String) SettingsStore.settings.get(strings[169]));
        }
        if (SettingsStore.settings.has(strings[89])) {
            if (optionsB == null)
                optionsB = new PropertyMap();
            String val = (String) SettingsStore.settings.get(strings[235]);
            if (val != null) {
                ArrayList<PropertyMap> items = ItemUtil.parseItems(val);
                optionsB.put(strings[154], items);
            }
        }
        if (SettingsStore.settings.has(strings[95])) {
            PropertyMap c = ItemUtil.parseProperties((String) SettingsStore.settings.get(strings[21]));
            optionsB.put(strings[78], c);
        }
        if (SettingsStore.settings.has(strings[219])) {
            valuesB = ((String) SettingsStore.settings.get(strings[359])).split("");
        }
        if (SettingsStore.settings.has(strings[224])) {
            if (optionsC == null)
                optionsC = new PropertyMap();
            optionsC.put(strings[52], ((String) SettingsStore.settings.get(strings[17])).split(""));
        }
        if (SettingsStore.settings.has(strings[135])) {
            if (optionsC == null)
                optionsC = new PropertyMap();
            optionsC.load((String) SettingsStore.settings.get(strings[58]));
        }
        if (SettingsStore.settings.has(strings[197])) {
            if (optionsC == null)
                optionsC = new PropertyMap();
            String val = (String) SettingsStore.settings.get(strings[278]);
            if (val != null) {
                ArrayList<PropertyMap> items = ItemUtil.parseItems(val);
                optionsC.put(strings[154], items);
            }
        }
        if (SettingsStore.settings.has(strings[72])) {
            PropertyMap c = ItemUtil.parseProperties((String) SettingsStore.settings.get(strings[372]));
            optionsC.put(strings[78], c);
        }
        if (SettingsStore.settings.has(strings[261])) {
            valuesC = ((String) SettingsStore.settings.get(strings[167])).split("");
        }
        if (SettingsStore.settings.has(strings[10])) {
            if (optionsD == null)
                optionsD = new PropertyMap();
            optionsD.put(strings[52], ((String) SettingsStore.settings.get(strings[236])).split(""));
        }
        if (SettingsStore.settings.has(strings[158])) {
            if (optionsD == null)
                optionsD = new PropertyMap();
            optionsD.load((String) SettingsStore.settings.get(strings[294]));
        }
        if (SettingsStore.settings.has(strings[101])) {
            if (optionsD == null)
                optionsD = new PropertyMap();
            String val = (String) SettingsStore.settings.get(strings[36]);
            if (val != null) {
                ArrayList<PropertyMap> items = ItemUtil.parseItems(val);
                optionsD.put(strings[154], items);
            }
        }
        if (SettingsStore.settings.has(strings[375])) {
            PropertyMap c = ItemUtil.parseProperties((String) SettingsStore.settings.get(strings[213]));
            optionsD.put(strings[78], c);
        }
        if (SettingsStore.settings.has(strings[360])) {
            valuesD = ((String) SettingsStore.settings.get(strings[277])).split("");
        }

        // Rebuilt on every call from the rampUnit read above, with seven stops at -30, -10, -1, 0,
        // 1, 10 and 30 times the unit. With 0.001 the stops run from -0.03 to 0.03.
        colorRamp = new ColorRamp(
                -30.0f * (float) rampUnit,
                -10.0f * (float) rampUnit,
                -(float) rampUnit,
                0.0f,
                (float) rampUnit,
                10.0f * (float) rampUnit,
                30.0f * (float) rampUnit
        );
        if (SettingsStore.settings.has(strings[229])) {
            // Both lists are cleared together so that they stay parallel.
            distanceList.clear();
            scaleList.clear();
            String md = (String) SettingsStore.settings.get(strings[192]);
            String[] mdArray = md.split("");
            if (mdArray != null)
                for (String m : mdArray) {
                    if (CollectionUtils.isEmptyText(m)) {
                        continue;
                    }
                    String[] mArray = m.split("");
                    if (mArray == null || mArray.length != 2) {
                        continue;
                    }
                    // Infinity marks a missing part, so an entry lacking either its distance or
                    // its scale is dropped at the check below.
                    double d = Double.POSITIVE_INFINITY, s = Double.POSITIVE_INFINITY;
                    for (int r = 0; r < 2; r++) {
                        String part = mArray[r].trim();
                        if (part.contains("")) {
                            String lowerPart = part.toLowerCase();
                            if (lowerPart.startsWith(strings[159])) {
                                String[] dParts = part.split("");
                                if (dParts.length != 2 || !dParts[0].trim().equalsIgnoreCase(strings[320]))
                                    continue;
                                // parseDouble throws NumberFormatException on a malformed number.
                                // That stops the rest of the method and leaves the scale lists
                                // partly filled.
                                d = Double.parseDouble(dParts[1].trim());
                                continue;
                            }
                            if (part.toLowerCase().startsWith(strings[198])) {
                                String[] sParts = part.split("");
                                if (sParts.length == 2 && sParts[0].trim().equalsIgnoreCase(strings[56]))
                                    s = Double.parseDouble(sParts[1].trim());
                            }
                        }
                    }
                    if (d != Double.POSITIVE_INFINITY && s != Double.POSITIVE_INFINITY) {
                        // keep the distances sorted ascending
                        int index = -1;
                        // Finds the first threshold larger than d. With [1, 5, 10] and d = 5,
                        // index is 2 and the lists become [1, 5, 5, 10], so an equal distance goes
                        // after the existing one.
                        for (int q = 0; q < distanceList.size(); q++) {
                            if (d < distanceList.get(q)) {
                                index = q;
                                break;
                            }
                        }
                        // The scale is inserted at the same index as its distance, which keeps the
                        // two lists parallel.
                        if (index != -1) {
                            distanceList.add(index, d);
                            scaleList.add(index, s);
                        } else {
                            distanceList.add(d);
                            scaleList.add(s);
                        }
                    }
                }
        }
        if (SettingsStore.settings.has(strings[116])) {
            // Replaced entirely whenever the span key is present. Names are stored lowercased.
            spansByName.clear();
            String specs = (String) SettingsStore.settings.get(strings[144]);
            String[] specsArray = specs.split("");
            if (specsArray != null)
                for (String m : specsArray) {
                    if (CollectionUtils.isEmptyText(m)) {
                        continue;
                    }
                    String[] mArray = m.split("");
                    if (mArray == null || mArray.length != 2) {
                        continue;
                    }
                    String n = null;
                    Span span = null;
                    for (int p = 0; p < 2; p++) {
                        String part = mArray[p].trim();
                        if (part.contains("")) {
                            String lowerPart = part.toLowerCase();
                            if (lowerPart.startsWith(strings[79])) {
                                String[] nParts = part.split("");
                                if (nParts.length != 2 || !nParts[0].trim().equalsIgnoreCase(strings[84]))
                                    continue;
                                n = nParts[1].trim();
                                continue;
                            }
                            if (part.toLowerCase().startsWith(strings[56])) {
                                // The value piece holds one or two points, separated by a table
                                // string.
                                String[] sParts = part.split("")[1].split(strings[103]);
                                // Each point is written as x and y separated by a space. A missing
                                // coordinate throws ArrayIndexOutOfBoundsException.
                                String[] sSplit = sParts[0].trim().split(" ");

                                double x1 = Double.parseDouble(sSplit[0].trim()),
                                        y1 = Double.parseDouble(sSplit[1].trim());

                                Point2d p1 = new Point2d(x1, y1), p2;
                                // With only one point, start and end are the same Point2d
                                // instance.
                                if (sParts.length == 1) {
                                    p2 = p1;
                                } else {
                                    sSplit = sParts[1].trim().split(" ");
                                    double x2 = Double.parseDouble(sSplit[0].trim()),
                                            y2 = Double.parseDouble(sSplit[1].trim());
                                    p2 = new Point2d(x2, y2);
                                }
                                span = new Span(p1, p2);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmptyText(n) && span != null) {
                        spansByName.put(n.toLowerCase(), span);
                    }
                }
        }
        if (SettingsStore.settings.has(strings[323])) {
            // Cleared before parsing, so a range name that drops out of the settings disappears.
            rangesByName.clear();
            String pSettings = (String) SettingsStore.settings.get(strings[204]);
            String[] pSettingsArray = pSettings.split("");
            if (pSettingsArray != null)
                for (String p : pSettingsArray) {
                    if (CollectionUtils.isEmptyText(p)) {
                        continue;
                    }
                    String[] pPairs = p.split("");
                    if (pPairs == null || pPairs.length != 2) {
                        continue;
                    }
                    String n = null;
                    Point2d p2 = null;
                    for (int l = 0; l < 2; l++) {
                        String part = pPairs[l].trim();
                        if (part.contains("")) {
                            String lowerPart = part.toLowerCase();
                            if (lowerPart.startsWith(strings[84])) {
                                String[] nParts = part.split("");
                                if (nParts.length != 2 || !nParts[0].trim().equalsIgnoreCase(strings[84]))
                                    continue;
                                n = nParts[1].trim();
                                continue;
                            }
                            if (part.toLowerCase().startsWith(strings[56])) {
                                String[] sParts = part.split("");
                                if (sParts.length == 2 && sParts[0].trim().equalsIgnoreCase(strings[56])) {
                                    String[] pSplit = sParts[1].trim().split(" ");
                                    p2 = new Point2d(Double.parseDouble(pSplit[0].trim()),
                                            Double.parseDouble(pSplit[1].trim()));
                                }
                            }
                        }
                    }
                    if (!CollectionUtils.isEmptyText(n) && p2 != null) {
                        // The special default name replaces defaultRange with a new object. A
                        // caller still holding the old default keeps the old bounds.
                        if (strings[336].equalsIgnoreCase(n)) {
                            defaultRange = p2;
                        } else {
                            rangesByName.put(n.toLowerCase(), p2);
                        }
                    }
                }
        }
        if (SettingsStore.settings.has(strings[317])) {
            // Cleared before parsing. Values are read in degrees and stored in radians.
            anglesByName.clear();
            String pSettings = (String) SettingsStore.settings.get(strings[0]);
            String[] pSettingsArray = pSettings.split("");
            if (pSettingsArray != null)
                for (String s : pSettingsArray) {
                    if (CollectionUtils.isEmptyText(s)) {
                        continue;
                    }
                    String[] sParts = s.split("");
                    if (sParts == null || sParts.length != 2) {
                        continue;
                    }
                    String n = null;
                    // Stays 0 when an entry has a name but no valid value part, so such a name
                    // maps to an angle of zero.
                    double v = 0;
                    for (int k = 0; k < 2; k++) {
                        String part = sParts[k].trim();
                        if (part.contains("")) {
                            String lowerPart = part.toLowerCase();
                            if (lowerPart.startsWith(strings[84])) {
                                String[] nParts = part.split("");
                                if (nParts.length != 2 || !nParts[0].trim().equalsIgnoreCase(strings[84]))
                                    continue;
                                n = nParts[1].trim();
                                continue;
                            }
                            if (part.toLowerCase().startsWith(strings[56])) {
                                String[] vParts = part.split("");
                                if (vParts.length == 2 && vParts[0].trim().equalsIgnoreCase(strings[56])) {
                                    v = MathFactory.toRadians(Double.parseDouble(vParts[1].trim()));
                                }
                            }
                        }
                    }
                    if (CollectionUtils.isEmptyText(n))
                        continue;
                    // The special default name sets defaultAngle instead of adding a map entry.
                    if (strings[106].equalsIgnoreCase(n)) {
                        defaultAngle = v;
                        continue;
                    }
                    anglesByName.put(n.toLowerCase(), v);
                }
        }
    }

    /**
     * Converts the named angle to degrees and rounds it to three decimals. For a one-degree angle,
     * round(1000) = 1000, times 1000 gives 1,000,000, and dividing twice by 1000.0 gives "1.0".
     */
    public static String formatAngleByName(String n) {
        return String.valueOf(1000L * Math.round(MathFactory.toDegrees(getAngleByName(n)) * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Null and unknown names both return defaultAngle. Lookups lowercase the name to match how
     * applySettings stored the keys.
     */
    public static double getAngleByName(String n) {
        if (n == null) return defaultAngle;
        n = n.toLowerCase();
        if (!anglesByName.containsKey(n))
            return defaultAngle;
        return anglesByName.get(n);
    }

    /**
     * Looks up the lowercased span name. An unknown or null name gets a new symmetric range from
     * defaultSpanRange. A known name gets its start or its end depending on the type, and null for
     * any other type.
     */
    public static Point2d getRangeForPair(String pairType, String pairValue) {
        String r = pairValue != null ? pairValue.toLowerCase() : "";
        Span sp = spansByName.get(r);
        if (sp == null) return new Point2d(-defaultSpanRange, defaultSpanRange);
        // == compares references, so a type matches only when the caller passes the very same
        // String instance, such as one of the interned table strings.
        if (pairType == strings[75] || pairType == strings[337])
            return sp.start();
        if (pairType == strings[290]) return sp.end();
        return null;
    }

    /**
     * Returns the shared defaultRange or the stored map value itself, not a copy, so changing the
     * result changes what later lookups return.
     */
    public static Point2d findRange(String pairValue) {
        if (pairValue == null) return defaultRange;
        pairValue = pairValue.toLowerCase();
        if (!rangesByName.containsKey(pairValue))
            return defaultRange;
        return rangesByName.get(pairValue);
    }

    public static String[] getLinesA() {
        // Null until applySettings has created the A options map.
        if (optionsA == null) return null;
        return (String[]) optionsA.get(strings[11]);
    }

    /**
     * The count is stored as text and parsed on each call. A non-numeric value throws
     * NumberFormatException.
     */
    public static int getLineCountA() {
        if (optionsA == null) return defaultLineCount;
        if (optionsA.has(strings[143]))
            return Integer.parseInt((String) optionsA.get(strings[315]));
        return defaultLineCount;
    }

    /**
     * Disabled only when the stored value equals one table string, ignoring case. Anything else,
     * including a missing map or key, counts as enabled.
     */
    public static boolean isEnabledA() {
        if (optionsA == null) return true;
        if (optionsA.has(strings[34]))
            if (((String) optionsA.get(strings[34])).equalsIgnoreCase(strings[156]))
                return false;
        return true;
    }

    public static String getTextA() {
        if (optionsA == null) return null;
        return (String) optionsA.get(strings[142]);
    }

    /**
     * An unchecked cast. It throws ClassCastException if the stored value is not a list.
     */
    public static ArrayList<PropertyMap> getItemsA() {
        if (optionsA == null) return null;
        return (ArrayList<PropertyMap>) optionsA.get(strings[154]);
    }

    public static PropertyMap getSubSettingsA() {
        if (optionsA == null) return null;
        return (PropertyMap) optionsA.get(strings[78]);
    }

    public static String[] getLinesC() {
        if (optionsC == null) return null;
        return (String[]) optionsC.get(strings[52]);
    }

    /**
     * Case-insensitive match against the C lines. Returns false when there are no lines or the key
     * is null.
     */
    public static boolean containsTokenC(String key) {
        String[] lines = getLinesC();
        if (lines == null || key == null) return false;
        for (String line : lines) {
            if (key.equalsIgnoreCase(line)) return true;
        }
        return false;
    }

    /**
     * Falls back to defaultLineCount, 18, when the map or the key is absent.
     */
    public static int getLineCountC() {
        if (optionsC == null) return defaultLineCount;
        if (optionsC.has(strings[315]))
            return Integer.parseInt((String) optionsC.get(strings[315]));
        return defaultLineCount;
    }

    /**
     * Disabled only on a case-insensitive match with the table string. A missing map means
     * enabled.
     */
    public static boolean isEnabledC() {
        if (optionsC == null) return true;
        if (optionsC.has(strings[34]))
            if (((String) optionsC.get(strings[34])).equalsIgnoreCase(strings[156]))
                return false;
        return true;
    }

    public static String getTextC() {
        if (optionsC == null) return null;
        return (String) optionsC.get(strings[128]);
    }

    public static ArrayList<PropertyMap> getItemsC() {
        if (optionsC == null) return null;
        return (ArrayList<PropertyMap>) optionsC.get(strings[154]);
    }

    public static PropertyMap getSubSettingsC() {
        if (optionsC == null) return null;
        return (PropertyMap) optionsC.get(strings[78]);
    }

    public static String[] getLinesD() {
        if (optionsD == null) return null;
        return (String[]) optionsD.get(strings[52]);
    }

    /**
     * Parses the stored text on each call, just as the other groups do.
     */
    public static int getLineCountD() {
        if (optionsD == null) return defaultLineCount;
        if (optionsD.has(strings[315]))
            return Integer.parseInt((String) optionsD.get(strings[315]));
        return defaultLineCount;
    }

    /**
     * Enabled by default. Returns false only when both tests below succeed.
     */
    public static boolean isEnabledD() {
        if (optionsD == null) return true;
        if (optionsD.has(strings[28]))
            if (((String) optionsD.get(strings[34])).equalsIgnoreCase(strings[164]))
                return false;
        return true;
    }

    public static String getTextD() {
        if (optionsD == null) return null;
        return (String) optionsD.get(strings[142]);
    }

    public static ArrayList<PropertyMap> getItemsD() {
        if (optionsD == null) return null;
        return (ArrayList<PropertyMap>) optionsD.get(strings[154]);
    }

    public static PropertyMap getSubSettingsD() {
        if (optionsD == null) return null;
        return (PropertyMap) optionsD.get(strings[78]);
    }

    public static String[] getLinesB() {
        if (optionsB == null) return null;
        return (String[]) optionsB.get(strings[52]);
    }

    /**
     * Falls back to 18 when B options are missing or lack the count key.
     */
    public static int getLineCountB() {
        if (optionsB == null) return defaultLineCount;
        if (optionsB.has(strings[315]))
            return Integer.parseInt((String) optionsB.get(strings[315]));
        return defaultLineCount;
    }

    /**
     * Same test as the other groups: disabled only on a case-insensitive match.
     */
    public static boolean isEnabledB() {
        if (optionsB == null) return true;
        if (optionsB.has(strings[34]))
            if (((String) optionsB.get(strings[34])).equalsIgnoreCase(strings[156]))
                return false;
        return true;
    }

    public static String getTextB() {
        if (optionsB == null) return null;
        return (String) optionsB.get(strings[142]);
    }

    public static ArrayList<PropertyMap> getItemsB() {
        if (optionsB == null) return null;
        return (ArrayList<PropertyMap>) optionsB.get(strings[154]);
    }

    public static PropertyMap getSubSettingsB() {
        if (optionsB == null) return null;
        return (PropertyMap) optionsB.get(strings[78]);
    }

    /**
     * Angle tolerance in degrees, rounded to three decimals. The default of one degree in radians
     * prints "1.0".
     */
    public static String formatAngleTolerance() {
        return String.valueOf(1000L * Math.round(angleTolerance * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Chains the span lookup and formatRange, so an unknown type yields null and then an empty
     * string.
     */
    public static String formatRangeForPair(String pairType, String pairValue) {
        return formatRange(getRangeForPair(pairType, pairValue));
    }

    public static String getRangeByName(String name) {
        return formatRange(findRange(name));
    }

    /**
     * Formats a range in thousandths of the stored unit, rounded to whole numbers. A symmetric
     * range prints once with a wrapper, so (-0.05, 0.05) gives 50. Otherwise both ends print, so
     * (-0.02, 0.05) gives -20 and 50. Null gives an empty string.
     */
    public static String formatRange(Point2d range) {
        String r = "";
        if (range == null) return r;
        // Exact floating-point equality, so ranges built with -r and r, as applySettings builds
        // them, take the short form.
        if (range.x == -range.y) {
            r = strings[325] +
                    String.valueOf((int) (1000L * Math.round(Math.abs(range.x) * 1000.0) / 1000.0F)) +
                    strings[297];
            return r;
        }
        r = String.valueOf((int) (1000L * Math.round(range.x * 1000.0) / 1000.0F)) + strings[149] +
                String.valueOf((int) (1000L * Math.round(range.y * 1000.0) / 1000.0F)) + strings[60];
        return r;
    }

    /**
     * Each of these wrappers passes one stored length to formatDegrees.
     */
    public static String formatBaseOffset() {
        return formatDegrees(baseOffset);
    }

    public static String formatLinearTolerance() {
        return formatDegrees(linearTolerance);
    }

    public static String formatFineTolerance() {
        return formatDegrees(fineTolerance);
    }

    /**
     * Turns a distance into its scale range first, then formats that range.
     */
    public static String formatRangeFromDouble(double maxDistance) {
        return formatRange(getRangeForDistance(maxDistance));
    }

    public static String formatDistanceTolerance() {
        return formatDegrees(distanceTolerance);
    }

    /**
     * Throws NullPointerException for a null tracker.
     */
    public static String formatTrackerValue(BaseShape tracker) {
        return formatDegrees(tracker.getValue());
    }

    public static String formatDisplayTolerance() {
        return formatDegrees(displayTolerance);
    }

    public static String formatRampUnit() {
        return formatDegrees(rampUnit);
    }

    /**
     * Prints value × 1000 rounded to a whole number, followed by the unit suffix: 0.05 gives "50"
     * and the suffix. Either infinity gives an empty string, and NaN rounds to 0.
     */
    public static String formatDegrees(double value) {
        if (value == Double.POSITIVE_INFINITY) return "";
        if (value == Double.NEGATIVE_INFINITY) return "";
        return String.valueOf((int) (1000L * Math.round(value * 1000.0) / 1000.0)) + strings[60];
    }

    /**
     * Angle step in degrees, rounded to three decimals.
     */
    public static String formatAngleStep() {
        return String.valueOf(1000L * Math.round(angleStep * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * The first id selects C and the second selects B. Every other id, including unknown ones,
     * falls back to A, so D is never returned. A null id throws NullPointerException.
     */
    public static String[] getLinesByName(String settingId) {
        if (settingId.equals(strings[265])) {
            return getLinesC();
        }
        if (settingId.equals(strings[182])) {
            return getLinesB();
        }
        return getLinesA();
    }

    public static boolean isSettingEnabledByName(String settingId) {
        if (settingId.equals(strings[265])) {
            return isEnabledC();
        }
        if (settingId.equals(strings[182])) {
            return isEnabledB();
        }
        return isEnabledA();
    }

    /**
     * Uses its own id for C. Unknown ids fall back to A.
     */
    public static int getIntSettingByName(String settingId) {
        if (settingId.equals(strings[80])) {
            return getLineCountC();
        }
        if (settingId.equals(strings[182])) {
            return getLineCountB();
        }
        return getLineCountA();
    }

    /**
     * Uses its own pair of ids. The fallback is again A.
     */
    public static String getStringSettingByName(String settingId) {
        if (settingId.equals(strings[346])) {
            return getTextC();
        }
        if (settingId.equals(strings[356])) {
            return getTextB();
        }
        return getTextA();
    }

    public static ArrayList<PropertyMap> getListSettingByName(String settingId) {
        if (settingId.equals(strings[265])) {
            return getItemsC();
        }
        if (settingId.equals(strings[182])) {
            return getItemsB();
        }
        return getItemsA();
    }

    public static PropertyMap getSubSettingByName(String settingId) {
        if (settingId.equals(strings[265])) {
            return getSubSettingsC();
        }
        if (settingId.equals(strings[182])) {
            return getSubSettingsB();
        }
        return getSubSettingsA();
    }

    /**
     * Reads raw text straight from the settings map, not from the parsed options, so it reflects
     * the last map passed to applySettings.
     */
    public static String getRawSettingByName(String settingId) {
        if (settingId.equals(strings[265])) {
            return (String) settings.get(strings[264]);
        }
        if (settingId.equals(strings[182])) {
            return (String) settings.get(strings[313]);
        }
        return (String) settings.get(strings[321]);
    }

    /**
     * Each step formatter prints its value through formatDegrees. With the default stepA of 0.03
     * that gives 30.
     */
    public static String formatStepN() {
        return formatDegrees(stepA);
    }

    public static String formatStepM() {
        return formatDegrees(stepB);
    }

    public static String formatStepO() {
        return formatDegrees(stepC);
    }

    public static String formatStepP() {
        return formatDegrees(stepD);
    }

    /** The unit the formatted lengths end with. */
    public static String getDefaultSuffix() {
        return strings[60];
    }

    /**
     * Only delegates, returning the angle tolerance text.
     */
    public static String formatSettingValue() {
        return formatAngleTolerance();
    }

    /**
     * Either infinity gives an empty string. Other values print in degrees, rounded to three
     * decimals.
     */
    public static String formatDegreesFromRadians(double radians) {
        if (Double.isInfinite(radians)) return "";
        return String.valueOf(1000L * Math.round(radians * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /** The first of the tokens that the C list holds, empty when it holds none. */
    public static String containsTokenC(String[] tokens) {
        if (tokens == null) return "";
        // Tokens are tried in array order, so when several match, the earliest one wins.
        for (String token : tokens) {
            if (containsTokenC(token)) return token;
        }
        return "";
    }

    /** The shape that holds the shape, null when it stands alone. */
    public static BaseShape parentOf(BaseShape shape) {
        // A null shape yields a null owner. A shape that owns itself is treated as standing alone.
        Config3 owner = shape != null ? shape.getOwner() : null;
        return owner != shape && owner instanceof BaseShape parent ? parent : null;
    }

    /** The shapes of the tables that carry the chain's name among their values; null when none does. */
    public static List<BaseShape> chainMembers(String chain) {
        if (chain == null) {
            return null;
        }
        List<BaseShape> members = null;
        for (TableModelSource src : tableSources) {
            if (src == null || CollectionUtils.isEmpty(src.getShapes())) {
                continue;
            }
            for (BaseShape t : src.getShapes()) {
                // containsValue compares every property value with equals, so the chain name
                // matches under any property key.
                if (t.getProperties().containsValue(chain)) {
                    if (members == null) {
                        members = new ArrayList<>();
                    }
                    members.add(t);
                }
            }
        }
        return members;
    }
}
