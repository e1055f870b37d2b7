/*
 * Keeps the program's shared settings as static fields with built-in defaults, and loadFrom
 * overwrites them from a PropertyMap. Along the way it parses packed text values into a sorted
 * scale table, named ranges, points and angles, part-name groups, aliases and four section maps.
 * Lookup, format and section-getter methods then read that shared state, so anything that depends
 * on loaded tables needs loadFrom to have run first. Scene elements from the parts list are paired
 * by a property value through an index that rebuildLookup builds lazily, findOtherPart reads and
 * markDirty invalidates. Every configuration key, marker and label text comes from a string table
 * filled by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Vec2;
import org.jogamp.vecmath.Color3f;

/**
 * All state and nearly all behaviour are static, so every caller in the program shares one set of
 * values; apply is the only instance member, and it too writes the shared statics.
 */
public class Settings2 {

    /**
     * The final constants are never touched by loadFrom; the non-final fields start at built-in
     * defaults and are overwritten only when the loaded map carries the matching key.
     */
    public static final double gridSpacing = 0.03;
    public static final double minSpacing = 0.01;
    public static final double labelSize = 0.05;
    public static final double lineWidth = 0.05;
    public static final double unitLength = 1.0;

    /**
     * loadFrom replaces these when their keys are present; an absent key leaves the previous value
     * in place rather than restoring these defaults.
     */
    public static double offsetX = 0.03;
    public static double offsetY = 0.01;
    public static double offsetZ = 0.05;
    public static double scaleFactor = 1.0;
    public static double pitch = 0.05;
    public static final double zoomMin = 1.0;
    public static final double zoomMax = 0.5;
    public static final double maxDistance = 20.0;
    public static final boolean snapEnabled = true;

    public static final int decimals = 3;
    public static final double milliFactor = 1000.0;

    /**
     * π divided by 180, the factor from degrees to radians; cosLimit below is the cosine of one
     * degree, about 0.99985.
     */
    public static final double degToRad = 0.017453292519943295;
    public static final double angleStep = 0.05;
    public static final double cosLimit = Math.cos(degToRad);

    /**
     * Seven-stop ramp rebuilt near the end of every loadFrom from lengthUnit, so it stays null
     * until loadFrom has run once.
     */
    public static ColorRamp placement;

    /**
     * The final key fields are declared without values, and each receives exactly one string-table
     * entry in the static initializer, which Java requires before class initialization completes.
     */
    public static final String keyU;
    public static final String keyV;
    public static final String keyW;
    public static final String keyX;
    public static final String keyY;
    public static final String keyZ;
    public static final String keyA;
    public static final String keyB;
    public static final String keyC;
    public static final String keyD;
    public static final String keyE;
    public static final String keyF;
    public static final String keyG;
    public static final String keyH;
    public static final String keyI;
    public static final String keyJ;
    public static final String keyK;
    public static final String keyL;
    public static final String keyM;
    public static final String keyN;
    public static final String keyO;
    public static final String keyP;
    public static final String keyQ;
    public static final String keyR;
    public static final String keyS;
    public static final String keyT;
    public static final String keyUU;
    public static final String keyVV;
    public static final String keyWW;
    public static final String keyXX;
    public static final String keyYY;
    public static final String keyZZ;
    public static final String keyAa;
    public static final String keyAb;
    public static final String keyAc;

    /**
     * Parallel lists read by lookupScale: rangeThresholds is kept in ascending order and
     * rangeValues at the same index holds the scale for that threshold; loadFrom clears and
     * refills both together so their sizes stay equal.
     */
    public static List<Double> rangeValues = new ArrayList<>();
    public static List<Double> rangeThresholds = new ArrayList<>();

    public static double snapTolerance = 0.01;
    public static double snapOffset = 0.01;
    public static boolean autoScale = true;

    public static final String keyAi;
    public static final String keyAj;
    public static final String keyAk;
    public static final String keyAl;
    public static final String keyAm;
    public static final String keyAn;
    public static final String keyAo;
    public static final String keyAp;
    public static final String keyAq;
    public static final String keyAr;
    public static final String keyAs;
    public static final String keyAt;
    public static final String keyAu;
    public static final String keyAv;
    public static final String keyAw;
    public static final String keyAx;
    public static final String keyAy;
    public static final String keyAz;
    public static final String keyAA;
    public static final String keyAB;
    /**
     * Font size the section getters return when a section map is missing or has no size entry.
     */
    public static final int defaultSize = 18;
    public static final String keyAD;
    public static final String keyAE;
    public static final String keyAF;
    public static final String keyAG;
    public static final String keyAH;
    public static final String keyAI;
    public static final String keyAJ;
    public static final String keyAK;
    public static final String keyAL;

    /**
     * Stored as absolute cosines of angles in radians; loadFrom replaces each with the absolute
     * cosine of a configured degree angle, so 60 and 120 degrees both give 0.5.
     */
    public static double cosArcA = Math.abs(Math.cos(0.8726646259971648));
    public static double cosArcB = Math.abs(Math.cos(0.8726646259971648));
    public static double cosArcC = Math.abs(Math.cos(0.3490658503988659));
    public static double minGap = 5.0;
    public static double maxGap = 10.0;
    public static int bufferSize = 8192;
    public static boolean showHidden = false;
    public static boolean showGrid = true;
    public static boolean showAxes = true;
    public static boolean showLabels = true;
    public static boolean showMarkers = true;

    /**
     * The weights, alphas and sizes of groups A to D are each loaded independently; weights and
     * sizes must arrive as Integer objects and alphas as Double, because loadFrom unboxes them
     * with casts.
     */
    public static int weightA = 1;
    public static int weightB = 1;
    public static int weightC = 1;
    public static int weightD = 1;
    public static double alphaA = 0.65;
    public static double alphaB = 0.65;
    public static double alphaC = 0.65;
    public static double alphaD = 0.65;
    public static int sizeA = 5;
    public static int sizeB = 5;
    public static int sizeC = 5;
    public static int sizeD = 5;

    /**
     * Maps a group key to part names; null means no grouping has been loaded, in which case
     * isEnabledFor enables every part and findKeysContaining returns null.
     */
    public static Map<String, List<String>> partNameGroups = null;

    /**
     * Named ranges, points and angles are keyed by lower-cased names, so lookups must lower-case
     * too, as lookupRange, lookupRangeByName and lookupAngle do.
     */
    public static Map<String, RangePair> namedRanges = new HashMap<>();
    public static Map<String, Vec2> namedPoints = new HashMap<>();
    public static Map<String, Double> namedAngles = new HashMap<>();

    public static double coarseStep = 0.01;
    public static double fineStep = 0.01;
    /**
     * Half-width of the symmetric range lookupRange returns when no named range matches; it is
     * private, so only loadFrom sets it.
     */
    private static double defaultTolerance = 0.02;
    /**
     * lookupRangeByName returns this same object. loadFrom either rewrites its x and y in place or
     * replaces it with a parsed point, so a caller holding the old reference sees the first kind
     * of change but not the second.
     */
    private static Vec2 defaultRange = new Vec2(-0.05, 0.05);
    public static double originTolerance = 0.05;

    public static double smallGap = 0.02;
    public static double mediumGap = 0.02;
    public static double largeGap = 0.02;
    public static double tinyGap = 0.02;

    public static double tickLength = 1.5;
    public static double tickLengthMajor = 1.5;
    public static double labelScaleA = 0.8;
    public static double labelScaleB = 0.8;
    public static double arrowSize = 1.5;
    public static double arrowLength = 2.5;
    public static double arrowWidth = 0.8;
    public static double headSize = 2.0;
    public static double textSizeA = 1.5;
    public static double textSizeB = 1.5;
    public static double textScaleA = 0.8;
    public static double textScaleB = 0.8;
    public static double markerSizeA = 1.5;
    public static double markerSizeB = 1.5;
    public static double markerSizeC = 1.5;
    public static double markerSizeD = 1.5;
    public static double markerSizeE = 1.5;
    public static double markerSizeF = 1.5;
    public static double markerSizeG = 1.5;
    public static double markerSizeH = 1.5;
    public static double lineSizeA = 2.0;
    public static double lineSizeB = 1.3;
    public static double lineScaleA = 0.8;
    public static double lineScaleB = 0.8;
    public static double lineScaleC = 1.0;

    /**
     * Radians; lookupAngle falls back to this value, and loadFrom can set it from degrees or from
     * a specially named angle record. angleStepRadB starts at exactly one degree in radians.
     */
    public static double angleStepRad = 0.010000736613927507;
    public static double angleStepRadB = 0.017453292519943295;
    public static double angleLimit = 0.05;
    public static double angleLimitB = 0.005;
    public static double angleStepRadC = 0.010000736613927507;
    public static double distanceStep = 0.01;
    /**
     * lengthUnit scales the placement ramp stops in loadFrom and is what formatDefaultF prints.
     */
    public static double lengthUnit = 0.001;
    public static int maxIterations = 100;

    /**
     * textA to textF are filled from the string table during class initialization; loadFrom can
     * overwrite only textA.
     */
    public static String textA;
    public static String textB;
    public static String textC;
    public static String textD;
    public static String textE;
    public static String textF;

    public static int labelDigits = 3;
    public static boolean roundValues = true;
    public static double epsilon = 0.003;
    public static boolean invertAxes = false;
    public static double scaleMin = 5.0;
    public static double scaleMax = 20.0;
    public static double gapSize = 0.1;
    public static double gapRatio = 0.015;
    public static int frameRate = 60;
    public static double dragThreshold = 0.1;
    public static double zoomStep = 4.0;
    public static double panStep = 0.5;
    public static int cellCount = 5;
    public static int borderWidth = 2;
    public static int columnCount = 5;
    public static int rowCount = 2;
    public static double hitRadius = 0.05;
    public static double hoverRadius = 0.1;
    public static int historySize = 100;
    /**
     * Built with the AWT float constructor, whose components lie in 0..1; loadFrom replaces this
     * field with a new Color built the same way from a Color3f.
     */
    public static Color highlightColor = new Color(0.0F, 0.5F, 0.0F);
    /** How the control points of splines are drawn, and whether the frames of splines are shown. */
    public static Color splineOutlineColor = Color.BLACK;
    /**
     * Copies the reference highlightColor held at class initialization; loadFrom later assigns a
     * new Color to highlightColor without touching this field, so the two differ after a load that
     * sets the highlight.
     */
    public static Color splineSelectedOutlineColor = highlightColor;
    public static Color splineFillColor = Color.WHITE;
    public static Color splineSelectedFillColor = Color.WHITE;
    public static boolean splinePointLines = false;
    public static boolean splineLabels = true;
    public static boolean splineIndices = false;
    public static boolean splineCoordinates = false;
    public static boolean splineFrames = true;
    /** How faces are checked, drawn and fitted to pictures: tolerances, margins and the picture layout of paired and other faces. */
    public static double sizeTolerance = 0.01;
    public static double planeTolerance = 0.01;
    public static boolean showProjections = true;
    public static double pairedMargin = 0.0;
    public static double pairedGap = 0.0;
    public static double border = 0.0;
    public static int imageSettings = 1024;
    public static double pairedScaleU = 1.0;
    public static double pairedScaleV = 1.0;
    public static double pairedOffsetU = 0.0;
    public static double pairedOffsetV = 0.0;
    public static boolean pairedMirror = false;
    public static boolean pairedSmoothing = true;
    public static int pairedQuality = 1;
    public static int pairedBlend = 0;
    public static double defaultScaleU = 1.0;
    public static double defaultScaleV = 1.0;
    public static double defaultOffsetU = 0.0;
    public static double defaultOffsetV = 0.0;
    public static boolean defaultMirror = false;
    public static boolean defaultSmoothing = true;
    public static int defaultQuality = 1;
    public static int defaultBlend = 0;
    /** How regions are drawn: their guides, the tolerance of their fit to pictures, and their label and title. */
    public static boolean showGuides = true;
    public static double tolerance = 0.01;
    public static double labelOffset = 0.0;
    public static Color labelColor = Color.BLACK;
    /**
     * An AWT Font style constant; titleAlign below uses a Swing alignment constant.
     */
    public static int labelStyle = java.awt.Font.PLAIN;
    public static boolean titleVisible = true;
    public static Color titleColor = Color.BLACK;
    public static int titleSize = 14;
    public static int titleAlign = javax.swing.SwingConstants.CENTER;

    /**
     * Per-section state. loadFrom creates each PropertyMap the first time one of its keys appears,
     * and the section getters return null or a default while a map is still null.
     */
    public static String[] mainNames = null;
    public static PropertyMap mainConfig = null;
    public static String[] thirdNames = null;
    public static PropertyMap thirdConfig = null;
    public static String[] secondNames = null;
    public static PropertyMap secondConfig = null;
    public static String[] fourthNames = null;
    public static PropertyMap fourthConfig = null;

    public static boolean previewEnabled = true;
    public static boolean snapPositionalConstraints = true;
    public static double minMagnitude = 0.002;

    /**
     * Replaced wholesale by loadFrom with the map it was given; getValueFor reads raw values from
     * whichever map was loaded last.
     */
    public static PropertyMap currentConfig = new PropertyMap();

    /**
     * cleanNames and partAliases are parallel arrays that loadFrom builds together from the alias
     * records and also hands to SceneElement.
     */
    public static String[] cleanNames = null;

    public static final String keyCu;
    public static final String keyCv;
    public static final String keyCw;
    public static final String keyCx;

    public static String[] partAliases = null;

    public static boolean showLegend = true;
    /**
     * Evaluated once during class initialization; later changes to the feature flag are not seen
     * by this field.
     */
    public static boolean debugEnabled = Feature.DebugMode.isEnabled();
    public static boolean useCache = false;

    /**
     * Source list for rebuildLookup and findPartsNamed; null entries are skipped. After changing
     * this list or an element's pairing properties, call markDirty so that findOtherPart rebuilds
     * its index.
     */
    public static List<Part> parts = new ArrayList<>();

    /**
     * Index from pairing key to a two-slot array of elements, built by rebuildLookup and read by
     * findOtherPart.
     */
    private static Map<String, SceneElement[]> partsByName = new HashMap<>();

    /**
     * Starts true so that the first findOtherPart call builds the index.
     */
    private static boolean lookupDirty = true;

    /**
     * Filled once by the static initializer with interned strings; every configuration key, marker
     * and label text used in this class is an entry of this table.
     */
    private static final String[] stringTable;

    /**
     * Returns the value paired with the first threshold at or above magnitude, relying on
     * ascending order. With thresholds 1.0 and 5.0 mapped to 0.1 and 0.3, magnitude 0.5 or exactly
     * 1.0 gives 0.1, magnitude 3 gives 0.3, and magnitude 9 runs past the table and also gives
     * 0.3, the last value.
     */
    public static double lookupScale(double magnitude) {
        // Index into rangeValues, kept in step with the threshold being examined.
        int index = 0;
        for (Double threshold : rangeThresholds) {
            if (magnitude <= threshold) {
                return rangeValues.get(index);
            }
            index++;
        }
        // Magnitude exceeds every threshold, so the last value is used. With both lists empty,
        // get(-1) throws IndexOutOfBoundsException, so a range table must have been loaded first.
        return rangeValues.get(rangeValues.size() - 1);
    }

    /**
     * Builds a range centred on zero from the scale table; a looked-up 0.3 becomes (-0.3, 0.3).
     */
    public static Vec2 symmetricRange(double magnitude) {
        double halfRange = lookupScale(magnitude);
        return new Vec2(-halfRange, halfRange);
    }

    /**
     * String.replace removes every literal occurrence, not a regex match, and the first marker is
     * removed before the second.
     */
    public static String stripMarkers(String text) {
        return text.replace(stringTable[221], "").replace(stringTable[375], "");
    }

    /**
     * Each hasXMarker method is a plain case-sensitive substring test against one table entry; the
     * text must not be null.
     */
    public static boolean hasFirstMarker(String text) {
        return text.contains(stringTable[182]);
    }

    public static boolean hasSecondMarker(String text) {
        return text.contains(stringTable[13]);
    }

    public static boolean hasThirdMarker(String text) {
        return text.contains(stringTable[103]);
    }

    public static boolean hasFourthMarker(String text) {
        return text.contains(stringTable[106]);
    }

    public static boolean hasFifthMarker(String text) {
        return text.contains(stringTable[63]);
    }

    public static boolean hasSixthMarker(String text) {
        return text.contains(stringTable[335]);
    }

    public static boolean hasSeventhMarker(String text) {
        return text.contains(stringTable[366]);
    }

    public static boolean hasEighthMarker(String text) {
        return text.contains(stringTable[128]);
    }

    /**
     * There are three outcomes: with no grouping loaded, every part is enabled; a key with no list
     * or an empty list enables no part; otherwise the part is enabled when its name matches a
     * listed entry, ignoring case.
     */
    private static boolean isEnabledFor(String key, String partName) {
        if (partNameGroups == null) {
            return true;
        }

        List<String> list = partNameGroups.get(key);
        // A missing key and an empty list are treated the same way.
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }

        for (String entry : list) {
            if (entry.equalsIgnoreCase(partName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnabledForPart(String key, SceneElement element) {
        // Delegates with the element's name, so callers can pass scene elements directly.
        return element == null ? (Boolean) null : isEnabledFor(key, element.getName());
    }

    /**
     * Returns every group key whose list holds partName exactly. Matching is case-sensitive
     * through List.contains, unlike isEnabledFor. Null means no grouping is loaded; an empty list
     * means grouping exists but no key names the part. The order follows HashMap iteration and is
     * unspecified.
     */
    public static List<String> findKeysContaining(String partName) {
        if (partNameGroups == null) {
            return null;
        }

        List<String> result = new ArrayList<>();

        for (Map.Entry<String, List<String>> entry : partNameGroups.entrySet()) {
            String key = entry.getKey();
            List<String> list = entry.getValue();

            if (CollectionUtil.isEmpty(list) || !list.contains(partName)) {
                continue;
            }

            result.add(key);
        }

        return result;
    }

    /**
     * Cheap invalidation: the index is rebuilt lazily on the next findOtherPart call or an
     * explicit rebuildLookup.
     */
    public static void markDirty() {
        lookupDirty = true;
    }

    /**
     * Rebuilds partsByName from scratch. Each element's pairing key comes from one property; if
     * that is absent, it comes from a second property, unless that equals the element's own key.
     * Elements without a key are left out.
     */
    public static void rebuildLookup() {
        if (!lookupDirty) {
            return;
        }

        // Clearing first drops the keys of elements that were removed or re-keyed since the last
        // build.
        partsByName.clear();

        for (Part part : parts) {
            if (part == null) {
                continue;
            }

            List<SceneElement> list = part.getElements();
            if (CollectionUtil.isEmpty(list)) {
                continue;
            }

            for (SceneElement element : list) {
                String key = (String) element.getProperty(stringTable[65]);
                if (key == null) {
                    key = (String) element.getProperty(stringTable[187]);
                    // A fallback value equal to the element's own key is discarded, so it never
                    // serves as a pairing key.
                    if (key != null && key.equals(element.getKey())) {
                        key = null;
                    }
                }

                if (key == null) {
                    continue;
                }

                // Creates the two-slot entry the first time a key is seen.
                SceneElement[] pair = partsByName.get(key);
                if (pair == null) {
                    pair = new SceneElement[2];
                    pair[0] = null;
                    pair[1] = null;
                    partsByName.put(key, pair);
                }

                // The first element with a key fills slot 0 and every later one overwrites slot 1.
                // Elements A, B and C sharing a key end as [A, C], so B no longer appears in the
                // index.
                if (pair[0] == null) {
                    pair[0] = element;
                } else {
                    pair[1] = element;
                }
            }
        }

        // Cleared only after a full pass; an exception midway leaves the flag set, so the next
        // call builds again.
        lookupDirty = false;
    }

    /**
     * Returns the element paired with the given one by a shared key, rebuilding the index first if
     * it is stale. The key is derived with the same two-step fallback as rebuildLookup, here read
     * from its own pair of table entries.
     */
    public static SceneElement findOtherPart(SceneElement element) {
        if (element == null) {
            return null;
        }

        if (lookupDirty) {
            rebuildLookup();
        }

        String key = (String) element.getProperty(stringTable[277]);
        if (key == null) {
            key = (String) element.getProperty(stringTable[148]);
            if (key != null && key.equals(element.getKey())) {
                key = null;
            }
        }

        if (key == null) {
            return null;
        }

        SceneElement[] pair = partsByName.get(key);
        if (pair == null) {
            return null;
        }

        // With pair [A, B], A yields B and B yields A. With [A, null], A yields null. An element
        // whose key matches but which sits in neither slot, such as a dropped middle element,
        // yields slot 0.
        return pair[0] != element ? pair[0] : pair[1] != element ? pair[1] : null;
    }

    /**
     * Scans every part's elements on each call instead of using the index. It returns null rather
     * than an empty list when nothing matches, so callers must check for null.
     */
    public static List<SceneElement> findPartsNamed(String name) {
        List<SceneElement> result = null;

        for (Part part : parts) {
            if (part == null) {
                continue;
            }

            List<SceneElement> list = part.getElements();
            if (CollectionUtil.isEmpty(list)) {
                continue;
            }

            for (SceneElement element : list) {
                String key = (String) element.getProperty(stringTable[277]);
                if (key == null || !key.equals(name)) {
                    continue;
                }

                // The list is created only on the first match.
                if (result == null) {
                    result = new ArrayList<>();
                }

                result.add(element);
            }
        }

        return result;
    }

    /** Takes the settings of the context again. */
    public void apply(AppContext context) {
        // Though this is an instance method, it writes only the shared static state, so calling it
        // on any instance affects all of them.
        loadFrom(context.getSettingsMap());
    }

    /**
     * Each block runs only when its presence key exists in the map. Absent keys keep the value
     * from the previous load rather than the built-in default, so repeated calls accumulate.
     * Unboxing casts need the stored value to have the exact wrapper type, such as Double for
     * double fields; otherwise a ClassCastException ends the rest of the load.
     */
    public static void loadFrom(PropertyMap config) {
        // Assigned before any reading, so getValueFor sees this map even if a later block throws.
        currentConfig = config;

        if (currentConfig.has(stringTable[246])) {
            hoverRadius = (double) currentConfig.get(stringTable[117]);
        }

        if (currentConfig.has(stringTable[120])) {
            double angle = (double) currentConfig.get(stringTable[321]);
            // Degrees become radians and then an absolute cosine: 60 gives 0.5, 90 gives about 0,
            // and 180 gives 1.
            cosArcB = Math.abs(Math.cos(angle * Math.PI / 180.0));
        }

        if (currentConfig.has(stringTable[126])) {
            double angle = (double) currentConfig.get(stringTable[247]);
            cosArcC = Math.abs(Math.cos(angle * Math.PI / 180.0));
        }

        if (currentConfig.has(stringTable[10])) {
            double angle = (double) currentConfig.get(stringTable[230]);
            cosArcA = Math.abs(Math.cos(angle * Math.PI / 180.0));
        }

        if (currentConfig.has(stringTable[255])) {
            maxGap = (double) currentConfig.get(stringTable[300]);
        }

        if (currentConfig.has(stringTable[362])) {
            minGap = (double) currentConfig.get(stringTable[129]);
        }

        if (currentConfig.has(stringTable[316])) {
            showHidden = (boolean) currentConfig.get(stringTable[215]);
        }

        if (currentConfig.has(stringTable[364])) {
            bufferSize = (int) currentConfig.get(stringTable[0]);
        }

        if (currentConfig.has(stringTable[243])) {
            defaultTolerance = (double) currentConfig.get(stringTable[363]);
        }

        // Updates the shared defaultRange object in place; a value of 0.05 produces (-0.05, 0.05).
        if (currentConfig.has(stringTable[156])) {
            double value = (double) currentConfig.get(stringTable[266]);
            defaultRange.x = -value;
            defaultRange.y = value;
        }

        if (currentConfig.has(stringTable[309])) {
            // Stored in radians, so 0.5 degrees becomes about 0.0087.
            angleStepRad = (double) currentConfig.get(stringTable[367]) * Math.PI / 180.0;
        }

        if (currentConfig.has(stringTable[322])) {
            angleStepRadB = (double) currentConfig.get(stringTable[39]) * Math.PI / 180.0;
        }

        if (currentConfig.has(stringTable[6])) {
            originTolerance = (double) currentConfig.get(stringTable[174]);
        }

        if (currentConfig.has(stringTable[178])) {
            angleLimit = (double) currentConfig.get(stringTable[331]);
        }

        if (currentConfig.has(stringTable[28])) {
            angleLimitB = (double) currentConfig.get(stringTable[269]);
        }

        if (currentConfig.has(stringTable[207])) {
            angleStepRadC = (double) currentConfig.get(stringTable[220]) * Math.PI / 180.0;
        }

        if (currentConfig.has(stringTable[136])) {
            distanceStep = (double) currentConfig.get(stringTable[119]);
        }

        if (currentConfig.has(stringTable[260])) {
            coarseStep = (double) currentConfig.get(stringTable[147]);
        }

        if (currentConfig.has(stringTable[291])) {
            fineStep = (double) currentConfig.get(stringTable[289]);
        }

        if (currentConfig.has(stringTable[208])) {
            lengthUnit = (double) currentConfig.get(stringTable[231]);
        }

        if (currentConfig.has(stringTable[307])) {
            smallGap = (double) currentConfig.get(stringTable[99]);
        }

        if (currentConfig.has(stringTable[72])) {
            mediumGap = (double) currentConfig.get(stringTable[34]);
        }

        if (currentConfig.has(stringTable[74])) {
            largeGap = (double) currentConfig.get(stringTable[370]);
        }

        if (currentConfig.has(stringTable[244])) {
            tinyGap = (double) currentConfig.get(stringTable[241]);
        }

        if (currentConfig.has(stringTable[286])) {
            textA = (String) currentConfig.get(stringTable[11]);
        }

        if (currentConfig.has(stringTable[91])) {
            labelDigits = (int) currentConfig.get(stringTable[267]);
        }

        if (currentConfig.has(stringTable[179])) {
            epsilon = (double) currentConfig.get(stringTable[138]);
        }

        if (currentConfig.has(stringTable[173])) {
            gapSize = (double) currentConfig.get(stringTable[133]);
        }

        if (currentConfig.has(stringTable[354])) {
            gapRatio = (double) currentConfig.get(stringTable[116]);
        }

        if (currentConfig.has(stringTable[311])) {
            // These booleans and the two scale bounds use the typed getters with a fallback
            // argument instead of a cast; scaleMin and scaleMax pass their current value as the
            // fallback.
            invertAxes = currentConfig.getBoolean(stringTable[169], false);
        }

        if (currentConfig.has(stringTable[15])) {
            scaleMin = currentConfig.getDouble(stringTable[49], scaleMin);
        }

        if (currentConfig.has(stringTable[356])) {
            scaleMax = currentConfig.getDouble(stringTable[185], scaleMax);
        }

        if (currentConfig.has(stringTable[177])) {
            frameRate = (int) currentConfig.get(stringTable[56]);
        }

        if (currentConfig.has(stringTable[48])) {
            dragThreshold = (double) currentConfig.get(stringTable[5]);
        }

        if (currentConfig.has(stringTable[211])) {
            zoomStep = (double) currentConfig.get(stringTable[270]);
        }

        if (currentConfig.has(stringTable[130])) {
            panStep = (double) currentConfig.get(stringTable[273]);
        }

        if (currentConfig.has(stringTable[157])) {
            cellCount = (int) currentConfig.get(stringTable[258]);
        }

        if (currentConfig.has(stringTable[189])) {
            borderWidth = (int) currentConfig.get(stringTable[152]);
        }

        if (currentConfig.has(stringTable[58])) {
            columnCount = (int) currentConfig.get(stringTable[85]);
        }

        if (currentConfig.has(stringTable[343])) {
            rowCount = (int) currentConfig.get(stringTable[137]);
        }

        if (currentConfig.has(stringTable[143])) {
            hitRadius = (double) currentConfig.get(stringTable[347]);
        }

        if (currentConfig.has(stringTable[224])) {
            // Whatever Color3f comes back, its float components go to the AWT float constructor,
            // which throws IllegalArgumentException for any component outside 0..1.
            Color3f color = currentConfig.getVector(stringTable[125], Color3f.class, new Color3f(0.0f, 0.5882353f, 0.0f));
            highlightColor = new Color(color.getX(), color.getY(), color.getZ());
        }

        if (currentConfig.has(stringTable[165])) {
            historySize = (int) currentConfig.get(stringTable[83]);
        }

        if (currentConfig.has(stringTable[2])) {
            roundValues = (boolean) currentConfig.get(stringTable[242]);
        }

        if (currentConfig.has(stringTable[350])) {
            tickLength = (double) currentConfig.get(stringTable[184]);
        }

        if (currentConfig.has(stringTable[245])) {
            tickLengthMajor = (double) currentConfig.get(stringTable[263]);
        }

        if (currentConfig.has(stringTable[332])) {
            labelScaleA = (double) currentConfig.get(stringTable[71]);
        }

        if (currentConfig.has(stringTable[202])) {
            labelScaleB = (double) currentConfig.get(stringTable[234]);
        }

        if (currentConfig.has(stringTable[310])) {
            arrowSize = (double) currentConfig.get(stringTable[98]);
        }

        if (currentConfig.has(stringTable[283])) {
            arrowLength = (double) currentConfig.get(stringTable[216]);
        }

        if (currentConfig.has(stringTable[4])) {
            arrowWidth = (double) currentConfig.get(stringTable[131]);
        }

        if (currentConfig.has(stringTable[26])) {
            headSize = (double) currentConfig.get(stringTable[312]);
        }

        if (currentConfig.has(stringTable[154])) {
            textSizeA = (double) currentConfig.get(stringTable[115]);
        }

        if (currentConfig.has(stringTable[158])) {
            textSizeB = (double) currentConfig.get(stringTable[348]);
        }

        if (currentConfig.has(stringTable[42])) {
            textScaleA = (double) currentConfig.get(stringTable[32]);
        }

        if (currentConfig.has(stringTable[192])) {
            textScaleB = (double) currentConfig.get(stringTable[121]);
        }

        if (currentConfig.has(stringTable[149])) {
            markerSizeA = (double) currentConfig.get(stringTable[69]);
        }

        if (currentConfig.has(stringTable[212])) {
            markerSizeB = (double) currentConfig.get(stringTable[271]);
        }

        if (currentConfig.has(stringTable[55])) {
            markerSizeC = (double) currentConfig.get(stringTable[109]);
        }

        if (currentConfig.has(stringTable[218])) {
            markerSizeD = (double) currentConfig.get(stringTable[100]);
        }

        if (currentConfig.has(stringTable[344])) {
            markerSizeE = (double) currentConfig.get(stringTable[35]);
        }

        if (currentConfig.has(stringTable[75])) {
            markerSizeF = (double) currentConfig.get(stringTable[190]);
        }

        if (currentConfig.has(stringTable[209])) {
            markerSizeG = (double) currentConfig.get(stringTable[288]);
        }

        if (currentConfig.has(stringTable[81])) {
            markerSizeH = (double) currentConfig.get(stringTable[219]);
        }

        if (currentConfig.has(stringTable[134])) {
            lineSizeA = (double) currentConfig.get(stringTable[306]);
        }

        if (currentConfig.has(stringTable[200])) {
            lineSizeB = (double) currentConfig.get(stringTable[44]);
        }

        if (currentConfig.has(stringTable[29])) {
            lineScaleA = (double) currentConfig.get(stringTable[27]);
        }

        if (currentConfig.has(stringTable[168])) {
            lineScaleB = (double) currentConfig.get(stringTable[213]);
        }

        if (currentConfig.has(stringTable[262])) {
            lineScaleC = (double) currentConfig.get(stringTable[14]);
        }

        if (currentConfig.has(stringTable[302])) {
            showLegend = (boolean) currentConfig.get(stringTable[51]);
        }

        if (currentConfig.has(stringTable[57])) {
            offsetX = (double) currentConfig.get(stringTable[7]);
        }

        if (currentConfig.has(stringTable[293])) {
            offsetY = (double) currentConfig.get(stringTable[272]);
        }

        if (currentConfig.has(stringTable[333])) {
            offsetZ = (double) currentConfig.get(stringTable[22]);
        }

        if (currentConfig.has(stringTable[325])) {
            scaleFactor = (double) currentConfig.get(stringTable[144]);
        }

        if (currentConfig.has(stringTable[317])) {
            snapTolerance = (double) currentConfig.get(stringTable[203]);
        }

        if (currentConfig.has(stringTable[41])) {
            snapOffset = (double) currentConfig.get(stringTable[256]);
        }

        if (currentConfig.has(stringTable[280])) {
            showGrid = currentConfig.getBoolean(stringTable[204], true);
        }

        if (currentConfig.has(stringTable[358])) {
            showAxes = currentConfig.getBoolean(stringTable[235], true);
        }

        if (currentConfig.has(stringTable[214])) {
            showLabels = currentConfig.getBoolean(stringTable[92], true);
        }

        if (currentConfig.has(stringTable[94])) {
            showMarkers = currentConfig.getBoolean(stringTable[227], true);
        }

        if (currentConfig.has(stringTable[313])) {
            weightA = (int) currentConfig.get(stringTable[373]);
        }

        if (currentConfig.has(stringTable[365])) {
            weightB = (int) currentConfig.get(stringTable[264]);
        }

        if (currentConfig.has(stringTable[276])) {
            weightC = (int) currentConfig.get(stringTable[38]);
        }

        if (currentConfig.has(stringTable[359])) {
            weightD = (int) currentConfig.get(stringTable[87]);
        }

        if (currentConfig.has(stringTable[140])) {
            alphaA = (double) currentConfig.get(stringTable[123]);
        }

        if (currentConfig.has(stringTable[279])) {
            alphaB = (double) currentConfig.get(stringTable[110]);
        }

        if (currentConfig.has(stringTable[193])) {
            alphaC = (double) currentConfig.get(stringTable[82]);
        }

        if (currentConfig.has(stringTable[96])) {
            alphaD = (double) currentConfig.get(stringTable[284]);
        }

        if (currentConfig.has(stringTable[45])) {
            sizeA = (int) currentConfig.get(stringTable[303]);
        }

        if (currentConfig.has(stringTable[315])) {
            sizeB = (int) currentConfig.get(stringTable[164]);
        }

        if (currentConfig.has(stringTable[345])) {
            sizeC = (int) currentConfig.get(stringTable[239]);
        }

        if (currentConfig.has(stringTable[18])) {
            sizeD = (int) currentConfig.get(stringTable[23]);
        }

        if (currentConfig.has(stringTable[198])) {
            // The fallback passed here is false, although the field itself starts as true.
            snapPositionalConstraints = currentConfig.getBoolean(stringTable[222], false);
        }

        if (currentConfig.has(stringTable[114])) {
            minMagnitude = (double) currentConfig.get(stringTable[194]);
        }

        if (currentConfig.has(stringTable[60])) {
            useCache = currentConfig.getBoolean(stringTable[355], false);
        }

        // A fresh map replaces any earlier groups, so groups from a previous load disappear once
        // this key appears. Each record must split into exactly two entries. Either order works,
        // because each entry is recognised by its prefix: one gives the group key and the other
        // the names.
        if (currentConfig.has(stringTable[93])) {
            partNameGroups = new HashMap<>();

            String raw = (String) currentConfig.get(stringTable[73]);
            String[] segments = raw.split("");

            if (segments != null) {
                for (String segment : segments) {
                    if (CollectionUtil.isBlank(segment)) {
                        continue;
                    }

                    String[] entries = segment.split("");
                    if (entries == null || entries.length != 2) {
                        continue;
                    }

                    String key = null;
                    String value = null;

                    // Both entries are examined, and a later entry of the same kind overwrites an
                    // earlier one.
                    for (int i = 0; i < 2; i++) {
                        String entry = entries[i].trim();
                        if (!entry.contains("")) {
                            continue;
                        }

                        if (entry.toLowerCase().startsWith(stringTable[314])) {
                            String[] tokens = entry.split("");
                            // The label before the separator must also match a table entry,
                            // ignoring case, so an entry with the right prefix but a different
                            // label is ignored.
                            if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[252])) {
                                continue;
                            }

                            key = tokens[1].trim();
                            continue;
                        }

                        if (!entry.toLowerCase().startsWith(stringTable[77])) {
                            continue;
                        }

                        String[] tokens = entry.split("");
                        if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[175])) {
                            continue;
                        }

                        value = tokens[1].trim();
                    }

                    // Records missing either the key or the names are dropped without notice.
                    if (CollectionUtil.isBlank(key) || CollectionUtil.isBlank(value)) {
                        continue;
                    }

                    if (!value.contains("")) {
                        value = value + "";
                    }

                    String[] pieces = value.split("");
                    if (pieces == null || pieces.length == 0) {
                        continue;
                    }

                    // Names are trimmed but keep their case; isEnabledFor matches them ignoring
                    // case, while findKeysContaining matches them exactly.
                    List<String> names = new ArrayList<>();
                    for (String name : pieces) {
                        names.add(name.trim());
                    }

                    if (!CollectionUtil.isEmpty(names)) {
                        // A repeated group key replaces the earlier list.
                        partNameGroups.put(key, names);
                    }
                }
            }
        }

        // Builds parallel arrays of clean names and aliases from the alias records. Every alias
        // starts at a default table entry and is replaced only when the record carries an alias
        // part with the expected prefix.
        if (currentConfig.has(stringTable[304])) {
            String raw = (String) currentConfig.get(stringTable[104]);
            String[] aliasRecords = raw.split("");

            cleanNames = new String[aliasRecords.length];
            partAliases = new String[aliasRecords.length];

            for (int i = 0; i < partAliases.length; i++) {
                partAliases[i] = stringTable[24];
            }

            for (int i = 0; i < cleanNames.length; i++) {
                String record = aliasRecords[i].trim();

                if (record.contains(stringTable[376])) {
                    String[] pieces = record.split(stringTable[292]);
                    cleanNames[i] = pieces[0].trim();

                    // The alias text follows a prefix whose length is taken from another table
                    // entry, and is then trimmed.
                    if (pieces[1].trim().startsWith(stringTable[282])) {
                        partAliases[i] = pieces[1].substring(stringTable[238].length()).trim();
                    }
                } else {
                    cleanNames[i] = record;
                }
            }

            // Hands both arrays by reference to SceneElement's static fields and makes the first
            // clean name the primary one, so the order of the records matters.
            SceneElement.names = cleanNames;
            SceneElement.aliases = partAliases;
            SceneElement.primaryName = cleanNames[0];
        }

        // The four sections follow one pattern: a names list, parsed key-value text, a list of
        // section maps and a tree map. Each is stored in its section map under a table entry that
        // the section getters read back.
        if (currentConfig.has(stringTable[111])) {
            if (mainConfig == null) {
                mainConfig = new PropertyMap();
            }
            String raw = (String) currentConfig.get(stringTable[86]);
            mainConfig.put(stringTable[1], raw.split(""));
        }

        if (currentConfig.has(stringTable[236])) {
            if (mainConfig == null) {
                mainConfig = new PropertyMap();
            }
            mainConfig.parse((String) currentConfig.get(stringTable[70]));
        }

        if (currentConfig.has(stringTable[274])) {
            if (mainConfig == null) {
                mainConfig = new PropertyMap();
            }
            String raw = (String) currentConfig.get(stringTable[161]);
            if (raw != null) {
                // ConfigParser turns the raw text into a list of section maps, which is stored
                // whole.
                ArrayList<PropertyMap> sections = ConfigParser.parseSections(raw);
                mainConfig.put(stringTable[250], sections);
            }
        }

        if (currentConfig.has(stringTable[308])) {
            String raw = (String) currentConfig.get(stringTable[170]);
            PropertyMap treeValue = ConfigParser.parseTree(raw);
            mainConfig.put(stringTable[171], treeValue);
        }

        if (currentConfig.has(stringTable[299])) {
            String raw = (String) currentConfig.get(stringTable[151]);
            // mainNames is kept as a separate field, apart from the names array stored inside
            // mainConfig.
            mainNames = raw.split("");
        }

        if (currentConfig.has(stringTable[61])) {
            if (thirdConfig == null) {
                thirdConfig = new PropertyMap();
            }
            thirdConfig.put(stringTable[329], ((String) currentConfig.get(stringTable[342])).split(""));
        }

        if (currentConfig.has(stringTable[265])) {
            if (thirdConfig == null) {
                thirdConfig = new PropertyMap();
            }
            thirdConfig.parse((String) currentConfig.get(stringTable[374]));
        }

        if (currentConfig.has(stringTable[37])) {
            if (thirdConfig == null) {
                thirdConfig = new PropertyMap();
            }
            String raw = (String) currentConfig.get(stringTable[166]);
            if (raw != null) {
                ArrayList<PropertyMap> sections = ConfigParser.parseSections(raw);
                thirdConfig.put(stringTable[228], sections);
            }
        }

        if (currentConfig.has(stringTable[68])) {
            String raw = (String) currentConfig.get(stringTable[167]);
            PropertyMap treeValue = ConfigParser.parseTree(raw);
            thirdConfig.put(stringTable[217], treeValue);
        }

        if (currentConfig.has(stringTable[145])) {
            String raw = (String) currentConfig.get(stringTable[20]);
            thirdNames = raw.split("");
        }

        if (currentConfig.has(stringTable[105])) {
            if (secondConfig == null) {
                secondConfig = new PropertyMap();
            }
            secondConfig.put(stringTable[329], ((String) currentConfig.get(stringTable[3])).split(""));
        }

        if (currentConfig.has(stringTable[46])) {
            if (secondConfig == null) {
                secondConfig = new PropertyMap();
            }
            secondConfig.parse((String) currentConfig.get(stringTable[336]));
        }

        if (currentConfig.has(stringTable[240])) {
            if (secondConfig == null) {
                secondConfig = new PropertyMap();
            }
            String raw = (String) currentConfig.get(stringTable[80]);
            if (raw != null) {
                ArrayList<PropertyMap> sections = ConfigParser.parseSections(raw);
                secondConfig.put(stringTable[228], sections);
            }
        }

        if (currentConfig.has(stringTable[12])) {
            String raw = (String) currentConfig.get(stringTable[253]);
            PropertyMap treeValue = ConfigParser.parseTree(raw);
            secondConfig.put(stringTable[217], treeValue);
        }

        if (currentConfig.has(stringTable[160])) {
            String raw = (String) currentConfig.get(stringTable[201]);
            secondNames = raw.split("");
        }

        if (currentConfig.has(stringTable[298])) {
            if (fourthConfig == null) {
                fourthConfig = new PropertyMap();
            }
            fourthConfig.put(stringTable[329], ((String) currentConfig.get(stringTable[206])).split(""));
        }

        if (currentConfig.has(stringTable[132])) {
            if (fourthConfig == null) {
                fourthConfig = new PropertyMap();
            }
            fourthConfig.parse((String) currentConfig.get(stringTable[127]));
        }

        if (currentConfig.has(stringTable[330])) {
            if (fourthConfig == null) {
                fourthConfig = new PropertyMap();
            }
            String raw = (String) currentConfig.get(stringTable[226]);
            if (raw != null) {
                ArrayList<PropertyMap> sections = ConfigParser.parseSections(raw);
                fourthConfig.put(stringTable[228], sections);
            }
        }

        if (currentConfig.has(stringTable[88])) {
            String raw = (String) currentConfig.get(stringTable[259]);
            PropertyMap treeValue = ConfigParser.parseTree(raw);
            fourthConfig.put(stringTable[217], treeValue);
        }

        if (currentConfig.has(stringTable[162])) {
            String raw = (String) currentConfig.get(stringTable[368]);
            fourthNames = raw.split("");
        }

        // Stops sit at -30, -10, -1, 0, 1, 10 and 30 times lengthUnit; with the default 0.001 they
        // are -0.03, -0.01, -0.001, 0, 0.001, 0.01 and 0.03. This runs after lengthUnit has been
        // loaded above, so the stops use the new unit.
        placement = new ColorRamp(-30.0f * (float) lengthUnit, -10.0f * (float) lengthUnit, -(float) lengthUnit,
                0.0f, (float) lengthUnit, 10.0f * (float) lengthUnit, 30.0f * (float) lengthUnit);

        // Both lists are cleared together and refilled. Records without a usable threshold and
        // value are skipped, and a malformed number makes Double.parseDouble throw
        // NumberFormatException, which ends the whole load.
        if (currentConfig.has(stringTable[360])) {
            rangeThresholds.clear();
            rangeValues.clear();

            String raw = (String) currentConfig.get(stringTable[118]);
            String[] rangeRecords = raw.split("");

            if (rangeRecords != null) {
                for (String rangeRecord : rangeRecords) {
                    if (CollectionUtil.isBlank(rangeRecord)) {
                        continue;
                    }

                    String[] rangeEntries = rangeRecord.split("");
                    if (rangeEntries == null || rangeEntries.length != 2) {
                        continue;
                    }

                    // Positive infinity marks a missing field, so a threshold or value actually
                    // given as infinity is treated as missing too.
                    double threshold = Double.POSITIVE_INFINITY;
                    double rangeValue = Double.POSITIVE_INFINITY;

                    for (int i = 0; i < 2; i++) {
                        String entry = rangeEntries[i].trim();

                        if (!entry.contains("")) {
                            continue;
                        }

                        if (entry.toLowerCase().startsWith(stringTable[361])) {
                            String[] tokens = entry.split("");
                            if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[36])) {
                                continue;
                            }

                            threshold = Double.parseDouble(tokens[1].trim());
                            continue;
                        }

                        if (!entry.toLowerCase().startsWith(stringTable[95])) {
                            continue;
                        }

                        String[] tokens = entry.split("");
                        if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[294])) {
                            continue;
                        }

                        rangeValue = Double.parseDouble(tokens[1].trim());
                    }

                    if (threshold == Double.POSITIVE_INFINITY || rangeValue == Double.POSITIVE_INFINITY) {
                        continue;
                    }

                    // keep the thresholds sorted in ascending order
                    int index = -1;

                    // Finds the first existing threshold strictly greater than the new one, so
                    // equal thresholds go after the existing ones. With [1, 5], a new 3 lands at
                    // index 1, giving [1, 3, 5]. A new 5 is appended after the old 5, and
                    // lookupScale then picks the old 5's value.
                    for (int i = 0; i < rangeThresholds.size(); i++) {
                        double currentThreshold = rangeThresholds.get(i);

                        if (threshold >= currentThreshold) {
                            continue;
                        }

                        index = i;
                        break;
                    }

                    // Values are inserted at the same index, so the two lists stay parallel.
                    if (index != -1) {
                        rangeThresholds.add(index, threshold);
                        rangeValues.add(index, rangeValue);
                    } else {
                        rangeThresholds.add(threshold);
                        rangeValues.add(rangeValue);
                    }
                }
            }
        }

        // Named ranges: each record pairs a name entry with a value entry holding one or two
        // min-max pairs; with a single pair, both halves of the RangePair share the same Vec2.
        if (currentConfig.has(stringTable[52])) {
            namedRanges.clear();

            String raw = (String) currentConfig.get(stringTable[233]);
            String[] rangeDefinitions = raw.split("");

            if (rangeDefinitions != null) {
                for (String definition : rangeDefinitions) {
                    if (CollectionUtil.isBlank(definition)) {
                        continue;
                    }

                    String[] entries = definition.split("");
                    if (entries == null || entries.length != 2) {
                        continue;
                    }

                    String nameKey = null;
                    RangePair pair = null;

                    for (int i = 0; i < 2; i++) {
                        String entry = entries[i].trim();

                        if (!entry.contains("")) {
                            continue;
                        }

                        if (entry.toLowerCase().startsWith(stringTable[249])) {
                            String[] tokens = entry.split("");
                            if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[352])) {
                                continue;
                            }

                            nameKey = tokens[1].trim();
                            continue;
                        }

                        if (!entry.toLowerCase().startsWith(stringTable[294])) {
                            continue;
                        }

                        String[] tokens = entry.split("")[1].split(stringTable[257]);

                        Vec2 first;
                        Vec2 second;

                        // Each pair is two space-separated numbers read as min then max; fewer
                        // than two numbers throws ArrayIndexOutOfBoundsException.
                        String[] values = tokens[0].trim().split(" ");
                        double minValue = Double.parseDouble(values[0].trim());
                        double maxValue = Double.parseDouble(values[1].trim());
                        first = new Vec2(minValue, maxValue);

                        if (tokens.length == 1) {
                            second = first;
                        } else {
                            values = tokens[1].trim().split(" ");
                            minValue = Double.parseDouble(values[0].trim());
                            maxValue = Double.parseDouble(values[1].trim());
                            second = new Vec2(minValue, maxValue);
                        }

                        pair = new RangePair(first, second);
                    }

                    if (CollectionUtil.isBlank(nameKey) || pair == null) {
                        continue;
                    }

                    // Stored under the lower-cased name, matching the lower-casing in lookupRange.
                    namedRanges.put(nameKey.toLowerCase(), pair);
                }
            }
        }

        // Named points: each record needs a name and an x y pair. One reserved name, compared
        // ignoring case, replaces defaultRange with a new object instead of adding a map entry.
        // This block runs after the earlier in-place update, so the reserved point wins when both
        // are given.
        if (currentConfig.has(stringTable[281])) {
            namedPoints.clear();

            String raw = (String) currentConfig.get(stringTable[181]);
            String[] pointDefinitions = raw.split("");

            if (pointDefinitions != null) {
                for (String definition : pointDefinitions) {
                    if (CollectionUtil.isBlank(definition)) {
                        continue;
                    }

                    String[] entries = definition.split("");
                    if (entries == null || entries.length != 2) {
                        continue;
                    }

                    String nameKey = null;
                    Vec2 point = null;

                    for (int i = 0; i < 2; i++) {
                        String entry = entries[i].trim();

                        if (!entry.contains("")) {
                            continue;
                        }

                        if (entry.toLowerCase().startsWith(stringTable[352])) {
                            String[] tokens = entry.split("");
                            if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[352])) {
                                continue;
                            }

                            nameKey = tokens[1].trim();
                            continue;
                        }

                        if (!entry.toLowerCase().startsWith(stringTable[294])) {
                            continue;
                        }

                        String[] tokens = entry.split("");
                        if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[294])) {
                            continue;
                        }

                        String[] values = tokens[1].trim().split(" ");
                        double x = Double.parseDouble(values[0].trim());
                        double y = Double.parseDouble(values[1].trim());
                        point = new Vec2(x, y);
                    }

                    if (CollectionUtil.isBlank(nameKey) || point == null) {
                        continue;
                    }

                    if (stringTable[301].equalsIgnoreCase(nameKey)) {
                        defaultRange = point;
                    } else {
                        namedPoints.put(nameKey.toLowerCase(), point);
                    }
                }
            }
        }

        // Named angles are given in degrees and stored as the result of Factory.toRadians. The
        // angle starts at 0.0 and only the name is checked, so a record whose value entry is
        // unusable still stores 0.
        if (currentConfig.has(stringTable[183])) {
            namedAngles.clear();

            String raw = (String) currentConfig.get(stringTable[122]);
            String[] angleDefinitions = raw.split("");

            if (angleDefinitions != null) {
                for (String definition : angleDefinitions) {
                    if (CollectionUtil.isBlank(definition)) {
                        continue;
                    }

                    String[] entries = definition.split("");
                    if (entries == null || entries.length != 2) {
                        continue;
                    }

                    String nameKey = null;
                    double angle = 0.0;

                    for (int i = 0; i < 2; i++) {
                        String entry = entries[i].trim();

                        if (!entry.contains("")) {
                            continue;
                        }

                        if (entry.toLowerCase().startsWith(stringTable[352])) {
                            String[] tokens = entry.split("");
                            if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[352])) {
                                continue;
                            }

                            nameKey = tokens[1].trim();
                            continue;
                        }

                        if (!entry.toLowerCase().startsWith(stringTable[294])) {
                            continue;
                        }

                        String[] tokens = entry.split("");
                        if (tokens.length != 2 || !tokens[0].trim().equalsIgnoreCase(stringTable[294])) {
                            continue;
                        }

                        double degrees = Double.parseDouble(tokens[1].trim());
                        angle = Factory.toRadians(degrees);
                    }

                    if (CollectionUtil.isBlank(nameKey)) {
                        continue;
                    }

                    // A reserved name, compared ignoring case, sets the default angleStepRad
                    // instead of adding a map entry.
                    if (stringTable[16].equalsIgnoreCase(nameKey)) {
                        angleStepRad = angle;
                    } else {
                        namedAngles.put(nameKey.toLowerCase(), angle);
                    }
                }
            }
        }
    }

    /**
     * Rounds the angle returned by Factory.toDegrees to three decimals. 1000 × round(x × 1000),
     * divided twice by 1000, equals round(x × 1000) / 1000, so 0.5729578 becomes 573 and then
     * 0.573.
     */
    public static String formatAngleDegrees(String key) {
        return String.valueOf(1000L * Math.round(Factory.toDegrees(lookupAngle(key)) * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Case-insensitive lookup; a null or unknown key falls back to angleStepRad.
     */
    public static double lookupAngle(String key) {
        if (key == null) {
            return angleStepRad;
        }

        String lower = key.toLowerCase();
        if (namedAngles.containsKey(lower)) {
            return namedAngles.get(lower);
        }

        return angleStepRad;
    }

    /**
     * name2 picks the named range ignoring case, with null treated as the empty name, and an
     * unmatched name gives a new symmetric range from defaultTolerance. name1 then chooses a half
     * and is compared with == against interned table entries, so only those instances or equal
     * string literals match; anything else returns null.
     */
    public static Vec2 lookupRange(String name1, String name2) {
        String key2 = name2 != null ? name2.toLowerCase() : "";

        RangePair pair = namedRanges.get(key2);
        if (pair == null) {
            return new Vec2(-defaultTolerance, defaultTolerance);
        }

        if (name1 == stringTable[349] || name1 == stringTable[150]) {
            return pair.getFirst();
        }

        if (name1 == stringTable[172]) {
            return pair.getSecond();
        }

        return null;
    }

    /**
     * Returns the shared defaultRange object for null or unknown keys, so a change to the result
     * changes the default for every caller.
     */
    public static Vec2 lookupRangeByName(String key) {
        if (key == null) {
            return defaultRange;
        }

        String lower = key.toLowerCase();
        if (!namedPoints.containsKey(lower)) {
            return defaultRange;
        }

        return namedPoints.get(lower);
    }

    /**
     * Section getters return null, or the stated default, while loadFrom has not yet created the
     * section map; stored values are cast to the type each getter returns.
     */
    public static String[] getMainNames() {
        return mainConfig == null ? (String[]) null : (String[]) mainConfig.get(stringTable[329]);
    }

    public static int getMainFontSize() {
        if (mainConfig == null) {
            return defaultSize;
        }

        // The stored size is text parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException; without the presence entry the default of 18 applies.
        return mainConfig.has(stringTable[101]) ? Integer.parseInt((String) mainConfig.get(stringTable[176])) : defaultSize;
    }

    public static boolean isMainVisible() {
        if (mainConfig == null) {
            return true;
        }

        // A section is hidden only when its visibility entry equals a particular table value,
        // ignoring case; any other value, or no entry, keeps it visible.
        if (mainConfig.has(stringTable[195]) && ((String) mainConfig.get(stringTable[327])).equalsIgnoreCase(stringTable[210])) {
            return false;
        }

        return true;
    }

    public static String getMainTitle() {
        return mainConfig == null ? (String) null : (String) mainConfig.get(stringTable[369]);
    }

    public static ArrayList<PropertyMap> getMainEntries() {
        return mainConfig == null ? (ArrayList<PropertyMap>) null : (ArrayList<PropertyMap>) mainConfig.get(stringTable[228]);
    }

    public static PropertyMap getMainConfig() {
        return mainConfig == null ? (PropertyMap) null : (PropertyMap) mainConfig.get(stringTable[217]);
    }

    public static String[] getSecondNames() {
        return secondConfig == null ? (String[]) null : (String[]) secondConfig.get(stringTable[329]);
    }

    public static int getSecondFontSize() {
        if (secondConfig == null) {
            return defaultSize;
        }

        return secondConfig.has(stringTable[176]) ? Integer.parseInt((String) secondConfig.get(stringTable[176])) : defaultSize;
    }

    public static boolean isSecondVisible() {
        if (secondConfig == null) {
            return true;
        }

        if (secondConfig.has(stringTable[327]) && ((String) secondConfig.get(stringTable[327])).equalsIgnoreCase(stringTable[320])) {
            return false;
        }

        return true;
    }

    public static String getSecondTitle() {
        return secondConfig == null ? (String) null : (String) secondConfig.get(stringTable[328]);
    }

    public static ArrayList<PropertyMap> getSecondEntries() {
        return secondConfig == null ? (ArrayList<PropertyMap>) null : (ArrayList<PropertyMap>) secondConfig.get(stringTable[228]);
    }

    public static PropertyMap getSecondConfig() {
        return secondConfig == null ? (PropertyMap) null : (PropertyMap) secondConfig.get(stringTable[217]);
    }

    /**
     * The getThird accessors read fourthConfig, and the getFourth accessors below read
     * thirdConfig.
     */
    public static String[] getThirdNames() {
        return fourthConfig == null ? (String[]) null : (String[]) fourthConfig.get(stringTable[329]);
    }

    public static int getThirdFontSize() {
        if (fourthConfig == null) {
            return defaultSize;
        }

        return fourthConfig.has(stringTable[176]) ? Integer.parseInt((String) fourthConfig.get(stringTable[176])) : defaultSize;
    }

    public static boolean isThirdVisible() {
        if (fourthConfig == null) {
            return true;
        }

        if (fourthConfig.has(stringTable[327]) && ((String) fourthConfig.get(stringTable[327])).equalsIgnoreCase(stringTable[320])) {
            return false;
        }

        return true;
    }

    public static String getThirdTitle() {
        return fourthConfig == null ? (String) null : (String) fourthConfig.get(stringTable[328]);
    }

    public static ArrayList<PropertyMap> getThirdEntries() {
        return fourthConfig == null ? (ArrayList<PropertyMap>) null : (ArrayList<PropertyMap>) fourthConfig.get(stringTable[228]);
    }

    public static PropertyMap getThirdConfig() {
        return fourthConfig == null ? (PropertyMap) null : (PropertyMap) fourthConfig.get(stringTable[217]);
    }

    public static String[] getFourthNames() {
        return thirdConfig == null ? (String[]) null : (String[]) thirdConfig.get(stringTable[329]);
    }

    public static int getFourthFontSize() {
        if (thirdConfig == null) {
            return defaultSize;
        }

        return thirdConfig.has(stringTable[176]) ? Integer.parseInt((String) thirdConfig.get(stringTable[176])) : defaultSize;
    }

    public static boolean isFourthVisible() {
        if (thirdConfig == null) {
            return true;
        }

        if (thirdConfig.has(stringTable[327]) && ((String) thirdConfig.get(stringTable[327])).equalsIgnoreCase(stringTable[320])) {
            return false;
        }

        return true;
    }

    public static String getFourthTitle() {
        return thirdConfig == null ? (String) null : (String) thirdConfig.get(stringTable[328]);
    }

    public static ArrayList<PropertyMap> getFourthEntries() {
        return thirdConfig == null ? (ArrayList<PropertyMap>) null : (ArrayList<PropertyMap>) thirdConfig.get(stringTable[228]);
    }

    public static PropertyMap getFourthConfig() {
        return thirdConfig == null ? (PropertyMap) null : (PropertyMap) thirdConfig.get(stringTable[217]);
    }

    /**
     * Converts angleStepRadB from radians to degrees and rounds to three decimals the same way as
     * formatAngleDegrees; the default one-degree step gives 1.0.
     */
    public static String formatAngleRadians() {
        return String.valueOf(1000L * Math.round(angleStepRadB * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    public static String formatLookupRange(String key, String name) {
        return formatRangeText(lookupRange(key, name));
    }

    public static String formatRangeByName(String key) {
        return formatRangeText(lookupRangeByName(key));
    }

    /**
     * Values are shown as integer thousandths: 1000 × round(x × 1000) / 1000 reduces to round(x ×
     * 1000), so 0.05 shows as 50. A range centred on zero, with x exactly equal to -y, prints one
     * magnitude with a prefix; any other range prints both ends with a separator. A null range
     * gives the empty result.
     */
    public static String formatRangeText(Vec2 range) {
        if (range == null) {
            return "";
        }

        if (range.x == -range.y) {
            // Math.abs makes the printed magnitude positive, so (-0.05, 0.05) and (0.05, -0.05)
            // print the same.
            String value = String.valueOf((int) (1000L * Math.round(Math.abs(range.x) * 1000.0) / 1000.0F));
            return stringTable[19] + value + stringTable[153];
        }

        String first = String.valueOf((int) (1000L * Math.round(range.x * 1000.0) / 1000.0F));
        String second = String.valueOf((int) (1000L * Math.round(range.y * 1000.0) / 1000.0F));
        return first + stringTable[338] + second + stringTable[153];
    }

    public static String formatDefaultA() {
        return formatValue(originTolerance);
    }

    public static String formatDefaultB() {
        return formatValue(angleLimit);
    }

    public static String formatDefaultC() {
        return formatValue(angleLimitB);
    }

    /**
     * Formats the scale-table range for a magnitude, so like lookupScale it needs the range table
     * loaded.
     */
    public static String formatRange(double value) {
        Vec2 range = symmetricRange(value);
        return formatRangeText(range);
    }

    public static String formatDefaultD() {
        return formatValue(distanceStep);
    }

    /**
     * The element must not be null, since its value is read directly.
     */
    public static String formatPartValue(SceneElement element) {
        return formatValue(element.getValue());
    }

    public static String formatDefaultE() {
        return formatValue(fineStep);
    }

    public static String formatDefaultF() {
        return formatValue(lengthUnit);
    }

    /**
     * Infinite values format as the empty result. Finite values show as integer thousandths plus a
     * table suffix, so 0.003 gives 3. NaN passes the check, and Math.round turns it into 0.
     */
    public static String formatValue(double value) {
        if (value != Double.POSITIVE_INFINITY && value != Double.NEGATIVE_INFINITY) {
            return String.valueOf((int) (1000L * Math.round(value * 1000.0) / 1000.0)) + stringTable[372];
        }
        return "";
    }

    /**
     * Applies the same three-decimal degree rounding as formatAngleRadians to angleStepRadC.
     */
    public static String formatLastAngle() {
        return String.valueOf(1000L * Math.round(angleStepRadC * 180.0 / Math.PI * 1000.0) / 1000.0 / 1000.0) + "";
    }

    /**
     * Dispatches on the section name with equals, so partConfig must not be null; anything that
     * matches none of the listed entries falls through to the main section. Each dispatcher below
     * compares against its own table entries.
     */
    public static String[] getNamesFor(String partConfig) {
        if (partConfig.equals(stringTable[248])) {
            return getSecondNames();
        }
        if (partConfig.equals(stringTable[112])) {
            return getFourthNames();
        }
        return getMainNames();
    }

    public static boolean isVisibleFor(String partConfig) {
        if (partConfig.equals(stringTable[248])) {
            return isSecondVisible();
        }
        if (partConfig.equals(stringTable[112])) {
            return isFourthVisible();
        }
        return isMainVisible();
    }

    public static int getFontSizeFor(String partConfig) {
        if (partConfig.equals(stringTable[261])) {
            return getSecondFontSize();
        }
        if (partConfig.equals(stringTable[112])) {
            return getFourthFontSize();
        }
        return getMainFontSize();
    }

    public static String getTitleFor(String partConfig) {
        if (partConfig.equals(stringTable[248])) {
            return getSecondTitle();
        }
        if (partConfig.equals(stringTable[112])) {
            return getFourthTitle();
        }
        return getMainTitle();
    }

    public static ArrayList<PropertyMap> getEntriesFor(String partConfig) {
        if (partConfig.equals(stringTable[102])) {
            return getSecondEntries();
        }
        if (partConfig.equals(stringTable[141])) {
            return getFourthEntries();
        }
        return getMainEntries();
    }

    public static PropertyMap getConfigFor(String partConfig) {
        if (partConfig.equals(stringTable[248])) {
            return getSecondConfig();
        }
        if (partConfig.equals(stringTable[112])) {
            return getFourthConfig();
        }
        return getMainConfig();
    }

    /**
     * Reads raw values straight from currentConfig rather than from the section maps; the cast
     * requires each stored value to be a String.
     */
    public static String getValueFor(String partConfig) {
        if (partConfig.equals(stringTable[248])) {
            return (String) currentConfig.get(stringTable[8]);
        }
        if (partConfig.equals(stringTable[112])) {
            return (String) currentConfig.get(stringTable[76]);
        }
        return (String) currentConfig.get(stringTable[124]);
    }

    // Decodes the packed string table: two length-prefixed blobs, each XOR-masked with its own key.
    static {
        // Holds 377 slots, which count fills in decoding order.
        String[] table = new String[377];
        int count = 0;

        // Setup for the first pass: the first chunk length is fixed, and each later chunk length
        // comes from the character just before that chunk.
        String blob = "";
        int blobLength = blob.length();
        int partLength = 21;
        int position = -1;
        int key = 120;

        // Each iteration takes one chunk, unmasks it and appends it to the table. When the first
        // blob is used up, the loop switches once to the second blob, and it stops after that blob
        // because its key differs from the first.
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + partLength).toCharArray();

            int index = 0;
            do {
                int mask;
                // The mask for each character repeats with a period of seven and is combined with
                // the key of the current pass.
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 67;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Interning makes equal string literals elsewhere share these instances, which the ==
            // comparisons in lookupRange rely on.
            table[count++] = new String(chars).intern();

            position += partLength;
            if (position < blobLength) {
                partLength = blob.charAt(position);
                continue;
            }

            if (key != 120) {
                break;
            }

            blob = "";
            blobLength = blob.length();
            partLength = 6;
            position = -1;
            key = 38;
        }

        // Published only after both passes complete, and before the key fields read from it.
        stringTable = table;

        // Each final key field is assigned exactly once here from a fixed table entry; these
        // assignments must follow the stringTable assignment.
        keyZ = stringTable[146];
        keyAq = stringTable[254];
        keyU = stringTable[275];
        keyUU = stringTable[155];
        keyS = stringTable[9];
        keyO = stringTable[67];
        keyAl = stringTable[318];
        keyAt = stringTable[319];
        keyB = stringTable[135];
        keyAK = stringTable[113];
        keyAc = stringTable[142];
        keyWW = stringTable[290];
        keyAv = stringTable[237];
        keyCv = stringTable[89];
        keyAF = stringTable[31];
        keyVV = stringTable[340];
        keyAy = stringTable[47];
        keyCx = stringTable[297];
        keyM = stringTable[54];
        keyG = stringTable[21];
        keyQ = stringTable[33];
        keyAk = stringTable[163];
        keyX = stringTable[323];
        keyXX = stringTable[351];
        keyD = stringTable[341];
        keyZZ = stringTable[337];
        keyCu = stringTable[84];
        keyAi = stringTable[205];
        keyAs = stringTable[223];
        keyL = stringTable[229];
        keyAB = stringTable[287];
        keyCw = stringTable[326];
        keyR = stringTable[334];
        keyAG = stringTable[50];
        keyAA = stringTable[108];
        keyAx = stringTable[107];
        keyAa = stringTable[64];
        keyAJ = stringTable[180];
        keyY = stringTable[199];
        keyAp = stringTable[79];
        keyJ = stringTable[346];
        keyA = stringTable[53];
        keyAn = stringTable[62];
        keyE = stringTable[90];
        keyV = stringTable[295];
        keyC = stringTable[251];
        keyW = stringTable[17];
        keyI = stringTable[78];
        keyYY = stringTable[191];
        keyAE = stringTable[97];
        keyAr = stringTable[186];
        keyAj = stringTable[188];
        keyAm = stringTable[305];
        keyT = stringTable[268];
        keyAu = stringTable[296];
        keyAb = stringTable[324];
        keyAL = stringTable[339];
        keyK = stringTable[25];
        keyAH = stringTable[139];
        keyF = stringTable[66];
        keyAI = stringTable[278];
        keyAD = stringTable[285];
        keyAw = stringTable[159];
        keyN = stringTable[232];
        keyAo = stringTable[43];
        keyAz = stringTable[30];
        keyP = stringTable[357];
        keyH = stringTable[197];

        // Initial texts; loadFrom may later replace textA.
        textA = stringTable[353];
        textB = stringTable[59];
        textC = stringTable[196];
        textD = stringTable[371];
        textE = stringTable[40];
        textF = stringTable[225];
    }
}
