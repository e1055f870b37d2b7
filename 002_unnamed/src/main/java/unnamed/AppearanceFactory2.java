/*
 * Builds Java 3D appearance components for styled shapes, caches them, and resolves the colors
 * those shapes are drawn in. The static part holds named color constants, conversions between AWT
 * Color (0–255 channels) and Color3f (0–1 channels), and global tunables that applySettings reads
 * from a PropertyMap. The constructor fills per-instance caches of line, polygon, point and
 * transparency attributes keyed by entries of the string table, refills the shared color maps, and
 * builds a default appearance. getOrCreateAppearance turns its arguments into a key through
 * AppearanceBuilder and memoizes the result; appearanceForRequest and appearanceForStyle put
 * per-call transparency and wireframe clones on top of that. applySettings should run before
 * construction, because the constructor reads shininess, the alpha-test settings and the three
 * default color vectors, which stay null until applySettings assigns them.
 */
package unnamed;

import annotations.NotNull;
import org.jogamp.vecmath.Color3f;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * apearenceFactory, used to determine color, line width, pattern
 */
public class AppearanceFactory2 {

   /**
    * Each named color is exposed twice: as an AWT Color and as a Color3f, both taken from the same
    * NamedColor constant so the pair stays consistent.
    */
   public static final Color     whiteColor        = NamedColor.COLOR_WHITE.getColor();
   public static final Color3f  whiteVector       = NamedColor.COLOR_WHITE.getVector();
   public static final Color     redColor          = NamedColor.COLOR_RED.getColor();
   public static final Color3f  redVector         = NamedColor.COLOR_RED.getVector();
   public static final Color     greenColor        = NamedColor.COLOR_GREEN.getColor();
   public static final Color3f  greenVector       = NamedColor.COLOR_GREEN.getVector();
   public static final Color     darkGreenColor    = NamedColor.COLOR_DARK_GREEN.getColor();
   public static final Color3f  darkGreenVector   = NamedColor.COLOR_DARK_GREEN.getVector();
   public static final Color     blueColor         = NamedColor.COLOR_BLUE.getColor();
   public static final Color3f  blueVector        = NamedColor.COLOR_BLUE.getVector();
   public static final Color     yellowColor       = NamedColor.COLOR_YELLOW.getColor();
   public static final Color3f  yellowVector      = NamedColor.COLOR_YELLOW.getVector();
   public static final Color     lightGrayColor    = NamedColor.COLOR_LIGHT_GRAY.getColor();
   public static final Color3f  lightGrayVector   = NamedColor.COLOR_LIGHT_GRAY.getVector();
   public static final Color     darkGrayColor     = NamedColor.COLOR_DARK_GRAY.getColor();
   public static final Color3f  darkGrayVector    = NamedColor.COLOR_DARK_GRAY.getVector();
   public static final Color     blackColor        = NamedColor.COLOR_BLACK.getColor();
   public static final Color3f  blackVector       = NamedColor.COLOR_BLACK.getVector();

    /**
     * Returns an Appearance with no components set; createBlankAppearance delegates here.
     */
    public static Appearance createAppearance() {
        return new Appearance();
    }
      /**
       * Looks for an exact Color3f.equals match against every NamedColor vector and returns that
       * constant's Color, so a vector that is even slightly off a named value misses and falls
       * through to the scaled conversion below.
       */
      public static Color findNamedColor(final Color3f colorVector) {
            for (final NamedColor namedColor : NamedColor.values()) {
                if (namedColor.getVector().equals(colorVector)) {
                    return namedColor.getColor();
                }
            }
            // Scaling truncates instead of rounding: (0.5, 0.5, 0.5) gives 127.5, which becomes
            // 127 for each channel; components outside 0..1 give channels outside 0..255, which
            // the Color constructor rejects with IllegalArgumentException.
            final int red   = (int) (255 * colorVector.x);
            final int green = (int) (255 * colorVector.y);
            final int blue  = (int) (255 * colorVector.z);
            return  new Color(red, green, blue);
        }

    /**
     * Divides each channel by 255 to get the 0..1 range and drops alpha, e.g. (255, 128, 0)
     * becomes (1.0, about 0.502, 0.0).
     */
    public static Color3f colorToVector(Color color) {
        return new Color3f(((float) color.getRed()) / 255, ((float) color.getGreen()) / 255, ((float) color.getBlue()) / 255);
    }

    /**
     * Filled in the static block after the string table exists, because the font family comes from
     * table entry 54.
     */
    public static final Hashtable<TextAttribute, Object> fontAttributes;
    public static final int textureModeReplace = 5;
    public static final int defaultMode = 0;
    /**
     * Composite rule 3 is AlphaComposite.SRC_OVER; the three composites differ only in alpha: 0.5,
     * 0.2 and 0.1.
     */
    public static final Composite halfAlphaComposite = AlphaComposite.getInstance(3, 0.5f);
    public static final Composite fifthAlphaComposite = AlphaComposite.getInstance(3, 0.2f);
    public static final Composite tenthAlphaComposite = AlphaComposite.getInstance(3, 0.1f);
    public static final int spanCount = 12;
    public static final int sixCount = 6;
    public static final int fourCount = 4;
    public static final int twelveCount = 12;
    private static final boolean debugEnabled = false;
    /**
     * selectedColor and selectedVertexVector form a pair: applySettings sets both, deriving the
     * Color from the vector through findNamedColor.
     */
    public static Color selectedColor = whiteColor;
    public static Color3f selectedVertexVector = whiteVector;
    /**
     * Last-resort color that resolveColor returns when no override and no explicit color exist.
     */
    public static Color3f fallbackVector = blueVector;
    /**
     * The scale factors are written only by applySettings, which cascades them (width into depth,
     * height and alpha; depth into height and alpha).
     */
    private static float widthScale = 1.0f;
    private static float heightScale = 1.0f;
    private static float depthScale = 1.0f;
    private static float alphaScale = 1.0f;
    /**
     * lineWidth, radius and diameter are passed to AppearanceBuilder.build at build time, so
     * appearances already in the cache keep the values that were current when they were built.
     */
    private static float lineWidth = 1.0f;
    private static float radius = 1.0f;
    private static float diameter = 1.0f;
    /**
     * Applied to the instance's renderingAttributes in the constructor, so a change made by
     * applySettings reaches only factories created afterwards.
     */
    private static int alphaTestFunction = 2;
    private static float alphaTestValue = 1.0f;
    private static float shininess = 64.0f;
    public static float smallLineWidth = 1.0f;
    public static float thickLineWidth = 2.0f;
    public static float bigLineWidth = 5.0f;
    /**
     * These three maps are static and keyed by style name, so every instance shares them; each
     * constructor call writes its entries again, replacing whatever was stored under the same
     * keys.
     */
    public static Map<String, Color3f> selectedColors = new HashMap<>();
    public static Map<String, Color3f> vertexColors = new HashMap<>();
    public static Map<String, Color3f> colorOverrides = new HashMap<>();
    /**
     * Per-instance components; lineAttributes and renderingAttributes are handed to
     * AppearanceBuilder.build for every appearance this instance creates.
     */
    private LineAttributes lineAttributes = null;
    private Material material = null;
    private ColoringAttributes coloringAttributes = null;
    private RenderingAttributes renderingAttributes = null;
    private TextureAttributes textureAttributes = null;
    /**
     * Stay null until applySettings runs; after that they are never null, because each one falls
     * back to pure AWT red, green or blue.
     */
    private static Color3f defaultRedVector;
    private static Color3f defaultGreenVector;
    private static Color3f defaultBlueVector;
    public Appearance defaultAppearance;
    private PropertyMap properties = new PropertyMap();
    /**
     * Each attribute cache maps a style key to its own deep clone, so a template registered under
     * several keys gives independent objects that can be changed one at a time.
     */
    private Map < String, TransparencyAttributes > transparencyCache = new HashMap < > ();
    private Map < String, PolygonAttributes > polygonCache = new HashMap < > ();
    private Map < String, LineAttributes > lineCache = new HashMap < > ();
    private Map < String, PointAttributes > pointCache = new HashMap < > ();
    private Map < String, Material > materialCache = new HashMap < > ();
    /**
     * Memo of finished appearances keyed by the full string from buildAppearanceKey; entries are
     * shared by every caller that asks with equal arguments.
     */
    private Map < String, Appearance > appearanceCache = new HashMap < > ();
    /**
     * Positions in this table are fixed: code throughout the class reads entries by index, so the
     * order in which the static block fills it must stay unchanged.
     */
    private static final String[] strings;
    static {
        // Decodes the string table: two blocks of length-prefixed chunks, each XORed with a block key and a 7-entry table
        String[] decoded = new String[106];
        int count = 0;
        String bytes = "";
        int bytesLen = bytes.length();
        int chunkLen = 31;
        int key = 88;
        int position = -1;
        boolean secondBlock = false;

        while (true) {
            ++position;
            char[] _chars = bytes.substring(position, position + chunkLen).toCharArray();
            int i = 0;
            do {
                char _char = _chars[i];
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 33;
                }
                _chars[i] = (char) (_char ^ (key ^ mask));
                ++i;
            } while (i < _chars.length);

            // Chunks are stored in decoding order, which fixes the index every later strings[n]
            // reference relies on; intern makes equal entries the same String instance.
            decoded[count++] = (new String(_chars)).intern();
            position += chunkLen;
            if (position < bytesLen) {
                // The character right after a chunk gives the length of the next chunk, so the
                // loop walks a length-prefixed sequence.
                chunkLen = bytes.charAt(position);
                continue;
            }
            // The loop runs over the first block, then restarts on the second block with a new key
            // and chunk length, and stops once the second block is used up.
            if (secondBlock) {
                break;
            }
            bytes = "";
            bytesLen = bytes.length();
            chunkLen = 7;
            key = 30;
            position = -1;
            secondBlock = true;
        }
        strings = decoded;
        // Must come after strings is assigned, since the font family is read from the table.
        fontAttributes = new Hashtable<>();
        fontAttributes.put(TextAttribute.FAMILY, strings[54]);
        fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        fontAttributes.put(TextAttribute.SIZE, new Float(15.0F));
    }

    /**
     * Stores a deep clone through cloneNodeComponent(true), so later changes to the template
     * passed in leave the cached copy untouched; the same holds for the other cache helpers below.
     */
    private void cacheMaterial(Material material, String key) {
        this.materialCache.put(key, (Material) (Object) material.cloneNodeComponent(true));
    }

    private void cachePointAttributes(PointAttributes attributes, String key) {
        this.pointCache.put(key, (PointAttributes) (Object) attributes.cloneNodeComponent(true));
    }

    private void cacheLineAttributes(LineAttributes lineAttributes, String key) {
        this.lineCache.put(key, (LineAttributes) (Object) lineAttributes.cloneNodeComponent(true));
    }

    private void cacheTransparencyAttributes(TransparencyAttributes transparencyAttributes, String key) {
        this.transparencyCache.put(key, (TransparencyAttributes) (Object) transparencyAttributes.cloneNodeComponent(true));
    }

    private void cachePolygonAttributes(PolygonAttributes polygonAttributes, String key) {
        this.polygonCache.put(key, (PolygonAttributes) (Object) polygonAttributes.cloneNodeComponent(true));
    }

    /**
     * Sets one transparency value on every cached TransparencyAttributes; because each key holds
     * its own clone, a template shared by many keys is changed once per key rather than through
     * one shared object.
     */
    private void setAllTransparency(float transparency) {
        for (Map.Entry next : this.transparencyCache.entrySet()) {
            if (next.getValue() != null) {
                ((TransparencyAttributes) next.getValue()).setTransparency(transparency);
            }
        }
    }

    /**
     * Stores the given Color3f by reference, so mutating the argument later changes what lookups
     * for that key return.
     */
    private static void putSelectedColor(Color3f vector32, String key) {
        selectedColors.put(key, vector32);
    }

    public static void putVertexColor(Color3f vector32, String key) {
        vertexColors.put(key, vector32);
    }
    /**
     * Resolution order: the diffuse color of the appearance's Material if there is one, then the
     * vertexColors entry for styleName, then vertexColor scaled to 0..1. The material color is
     * copied into a new Color3f, so callers may change the result freely.
     */
    public static Color3f resolveVertexVector(SelectionState selectionState, String styleName, Color vertexColor, Appearance appearance) {
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector32 = new Color3f();
                material.getDiffuseColor(vector32);
                return vector32;
            }
        }
        Color3f vector32 = null;
        if (vertexColors.containsKey(styleName)) {
            vector32 = vertexColors.get(styleName);
        }
        if (vector32 != null) {
            return vector32;
        }
        // Reached only when neither the material nor the map supplied a color; vertexColor must be
        // non-null here or getRed throws.
        return new Color3f(((float) vertexColor.getRed()) / 255.0f, ((float) vertexColor.getGreen()) / 255.0f, ((float) vertexColor.getBlue()) / 255.0f);
    }

    /**
     * Same order as resolveVertexVector, except that SELECTED_VERTEX short-circuits to the shared
     * static selectedVertexVector, which is returned by reference, so a caller that mutates it
     * changes the color seen everywhere.
     */
    public static Color3f resolveSelectedVector(SelectionState selectionState, String styleName, Color selectedColor, Appearance appearance) {
        if (selectionState == SelectionState.SELECTED_VERTEX) {
            return selectedVertexVector;
        }
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector32 = new Color3f();
                material.getDiffuseColor(vector32);
                return vector32;
            }
        }
        Color3f vector32 = null;
        if (selectedColors.containsKey(styleName)) {
            vector32 = selectedColors.get(styleName);
        }
        if (vector32 != null) {
            return vector32;
        }
        return new Color3f(((float) selectedColor.getRed()) / 255.0f, ((float) selectedColor.getGreen()) / 255.0f, ((float) selectedColor.getBlue()) / 255.0f);
    }

    /**
     * Color counterpart of resolveSelectedVector: vectors found through the material or the map
     * are turned into a Color by findNamedColor. The parameter hides the static field of the same
     * name, which is why that field is qualified with the class name.
     */
    public static Color resolveSelectedColor(SelectionState selectionState, String styleName, Color selectedColor, Appearance appearance) {
        if (selectionState == SelectionState.SELECTED_VERTEX) {
            return AppearanceFactory2.selectedColor;
        }
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector32 = new Color3f();
                material.getDiffuseColor(vector32);
                return findNamedColor(vector32);
            }
        }
        Color3f vector32 = null;
        if (selectedColors.containsKey(styleName)) {
            vector32 = selectedColors.get(styleName);
        }
        if (vector32 != null) {
            return findNamedColor(vector32);
        }
        // Returns the argument unchanged, so a null argument yields null here.
        return selectedColor;
    }

    private static void putColorOverride(Color3f vector32, String key) {
        colorOverrides.put(key, vector32);
    }

    /**
     * Truncates like findNamedColor but skips the named-color lookup, e.g. (1.0, 0.5, 0.0) gives
     * (255, 127, 0).
     */
    public static Color vectorToColor(Color3f vector32) {
        return new Color((int) (vector32.x * 255.0f), (int) (vector32.y * 255.0f), (int) (vector32.z * 255.0f));
    }

    /**
     * Gives the same result as colorToVector; both divide each channel by 255.
     */
    public static Color3f colorToVectorValue(Color color) {
        return new Color3f(((float) color.getRed()) / 255.0f, ((float) color.getGreen()) / 255.0f, ((float) color.getBlue()) / 255.0f);
    }

    /**
     * Reads tunables from the context's properties, or from an empty map when the context is null,
     * in which case only the three default color vectors change. Keys that are absent leave the
     * earlier static value in place, so settings carry over between calls.
     */
    public static void applySettings(AppContext appContext) {
        PropertyMap propertyMap;
        if (appContext == null) {
            propertyMap = new PropertyMap();
        }
        else {
            propertyMap = appContext.getProperties();
        }
        if (propertyMap.has(strings[25])) {
            // The stored values are expected to be boxed Doubles, since the value is cast to
            // Double before it is narrowed to float; any other type throws ClassCastException.
            shininess = (float) (double) (Double) propertyMap.get(strings[32]);
        }
        if (propertyMap.has(strings[67])) {
            selectedVertexVector = (Color3f) propertyMap.get(strings[96]);
            selectedColor = findNamedColor(selectedVertexVector);
        }
        if (propertyMap.has(strings[93])) {
            // A line width seeds both diameter and radius; the blocks after it may override
            // radius, in that order of precedence.
            lineWidth = (float) (double) (Double) propertyMap.get(strings[89]);
            diameter = lineWidth;
            radius = lineWidth;
        }
        if (propertyMap.has(strings[13])) {
            diameter = (float) (double) (Double) propertyMap.get(strings[2]);
            radius = diameter;
        }
        if (propertyMap.has(strings[105])) {
            radius = (float) (double) (Double) propertyMap.get(strings[43]);
        }
        // Always recomputed from the final radius, which overrides any diameter set above: with
        // only a line width of 3, radius is 3 and diameter becomes 6.
        diameter = 2.0f * radius;
        if (propertyMap.has(strings[88])) {
            // Cascading defaults: a width scale seeds depth, height and alpha, and a depth scale
            // reseeds height and alpha. For example, width 2 and height 4 give width 2, depth 2,
            // height 4 and alpha 2.
            widthScale = (float) (double) (Double) propertyMap.get(strings[20]);
            depthScale = widthScale;
            heightScale = widthScale;
            alphaScale = widthScale;
        }
        if (propertyMap.has(strings[48])) {
            depthScale = (float) (double) (Double) propertyMap.get(strings[60]);
            heightScale = depthScale;
            alphaScale = depthScale;
        }
        if (propertyMap.has(strings[24])) {
            heightScale = (float) (double) (Double) propertyMap.get(strings[64]);
        }
        if (propertyMap.has(strings[23])) {
            alphaScale = (float) (double) (Double) propertyMap.get(strings[85]);
        }
        if (propertyMap.has(strings[82])) {
            // Unlike the other tunables, this one is expected to be an Integer.
            alphaTestFunction = (Integer) propertyMap.get(strings[78]);
        }
        if (propertyMap.has(strings[4])) {
            alphaTestValue = (float) (double) (Double) propertyMap.get(strings[19]);
        }
        // Read on every call, with no existence check, so a property missing on a later call
        // resets the vector to its fallback.
        defaultRedVector = (Color3f) propertyMap.get(strings[91]);
        defaultGreenVector = (Color3f) propertyMap.get(strings[12]);
        defaultBlueVector = (Color3f) propertyMap.get(strings[17]);
        if (defaultRedVector == null) {
            // getRGBColorComponents(null) allocates a new float array, here {1, 0, 0}.
            defaultRedVector = new Color3f(Color.red.getRGBColorComponents(null));
        }
        if (defaultGreenVector == null) {
            defaultGreenVector = new Color3f(Color.green.getRGBColorComponents(null));
        }
        if (defaultBlueVector == null) {
            defaultBlueVector = new Color3f(Color.blue.getRGBColorComponents(null));
        }
    }

    /**
     * Builds the shared components from the current static tunables, registers each style's
     * attribute templates under their table keys, refills the shared color maps, and builds the
     * default appearance last, because building reads the caches filled here.
     */
    public AppearanceFactory2() {
        lineAttributes = new LineAttributes(1.0F, 0, true);
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setCapability(1);
        material = new Material();
        material.setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(1);
        boolean primaryFlag = FeatureFlags2.isPrimaryFlag();
        renderingAttributes = new RenderingAttributes();
        renderingAttributes.setCapability(3);
        renderingAttributes.setCapability(11);
        renderingAttributes.setCapability(1);
        renderingAttributes.setCapability(13);
        renderingAttributes.setCapability(10);
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);
        textureAttributes = new TextureAttributes();
        // Texture mode 5 is the same value as the textureModeReplace constant.
        textureAttributes.setTextureMode(5);
        PointAttributes pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(20.0F);
        pointAttributes.setPointAntialiasingEnable(false);
        cachePointAttributes(pointAttributes, strings[16]);
        // selectedColors receives only this one entry from the constructor; other entries come
        // from elsewhere through the map itself.
        putSelectedColor(redVector, strings[101]);
        LineAttributes thickDottedLine = new LineAttributes();
        thickDottedLine.setLineAntialiasingEnable(true);
        thickDottedLine.setLineWidth(2.0F);
        thickDottedLine.setLinePattern(2);
        cacheLineAttributes(thickDottedLine, strings[26]);
        LineAttributes mediumLine = new LineAttributes();
        mediumLine.setLineAntialiasingEnable(true);
        mediumLine.setLineWidth(1.5F);
        cacheLineAttributes(mediumLine, strings[14]);
        // One template is registered under several keys; the helper clones it for each key, so the
        // keys share values but not objects.
        cacheLineAttributes(mediumLine, strings[38]);
        cacheLineAttributes(mediumLine, strings[1]);
        LineAttributes thinSolidLine = new LineAttributes();
        thinSolidLine.setLineAntialiasingEnable(true);
        thinSolidLine.setLineWidth(1.0F);
        thinSolidLine.setLinePattern(0);
        cacheLineAttributes(thinSolidLine, strings[40]);
        cacheLineAttributes(thinSolidLine, strings[29]);
        cacheLineAttributes(thinSolidLine, strings[98]);
        cacheLineAttributes(thinSolidLine, strings[53]);
        LineAttributes thickSolidLine = new LineAttributes();
        thickSolidLine.setLineAntialiasingEnable(true);
        thickSolidLine.setLineWidth(2.0F);
        thickSolidLine.setLinePattern(0);
        cacheLineAttributes(thickSolidLine, strings[74]);
        LineAttributes secondThickDottedLine = new LineAttributes();
        secondThickDottedLine.setLineAntialiasingEnable(true);
        secondThickDottedLine.setLineWidth(2.0F);
        secondThickDottedLine.setLinePattern(2);
        cacheLineAttributes(secondThickDottedLine, strings[45]);
        cacheLineAttributes(secondThickDottedLine, strings[79]);
        LineAttributes thinDottedLine = new LineAttributes();
        thinDottedLine.setLineAntialiasingEnable(true);
        thinDottedLine.setLineWidth(1.0F);
        thinDottedLine.setLinePattern(2);
        cacheLineAttributes(thinDottedLine, strings[3]);
        cacheLineAttributes(thinDottedLine, strings[97]);
        LineAttributes heavyLine = new LineAttributes();
        heavyLine.setLineAntialiasingEnable(true);
        heavyLine.setLineWidth(3.0F);
        cacheLineAttributes(heavyLine, strings[42]);
        cacheLineAttributes(heavyLine, strings[75]);
        cacheLineAttributes(heavyLine, strings[56]);
        cacheLineAttributes(heavyLine, strings[36]);
        LineAttributes secondHeavyLine = new LineAttributes();
        secondHeavyLine.setLineAntialiasingEnable(true);
        secondHeavyLine.setLineWidth(3.0F);
        cacheLineAttributes(secondHeavyLine, strings[104]);
        cacheLineAttributes(secondHeavyLine, strings[57]);
        cacheLineAttributes(secondHeavyLine, strings[37]);
        cacheLineAttributes(secondHeavyLine, strings[72]);
        LineAttributes thickLine = new LineAttributes();
        thickLine.setLineAntialiasingEnable(true);
        thickLine.setLineWidth(2.0F);
        cacheLineAttributes(thickLine, strings[90]);
        LineAttributes extraHeavyLine = new LineAttributes();
        extraHeavyLine.setLineAntialiasingEnable(true);
        extraHeavyLine.setLineWidth(6.0F);
        cacheLineAttributes(extraHeavyLine, strings[49]);
        LineAttributes secondThickLine = new LineAttributes();
        secondThickLine.setLineAntialiasingEnable(true);
        secondThickLine.setLineWidth(2.0F);
        cacheLineAttributes(secondThickLine, strings[63]);
        cacheLineAttributes(secondThickLine, strings[87]);
        // Several keys here also appear in the transparency cache and in the color overrides, so
        // one style can draw on entries from more than one cache.
        PolygonAttributes filledNoCull = new PolygonAttributes();
        filledNoCull.setPolygonMode(2);
        filledNoCull.setCullFace(0);
        filledNoCull.setBackFaceNormalFlip(true);
        cachePolygonAttributes(filledNoCull, strings[50]);
        cachePolygonAttributes(filledNoCull, strings[100]);
        cachePolygonAttributes(filledNoCull, strings[83]);
        cachePolygonAttributes(filledNoCull, strings[95]);
        cachePolygonAttributes(filledNoCull, strings[46]);
        cachePolygonAttributes(filledNoCull, strings[30]);
        cachePolygonAttributes(filledNoCull, strings[39]);
        cachePolygonAttributes(filledNoCull, strings[61]);
        PolygonAttributes filledBackCull = new PolygonAttributes();
        filledBackCull.setPolygonMode(2);
        filledBackCull.setCullFace(1);
        cachePolygonAttributes(filledBackCull, strings[65]);
        cachePolygonAttributes(filledBackCull, strings[7]);
        cachePolygonAttributes(filledBackCull, strings[103]);
        PolygonAttributes outlineNoCull = new PolygonAttributes();
        outlineNoCull.setPolygonMode(1);
        outlineNoCull.setCullFace(0);
        cachePolygonAttributes(outlineNoCull, strings[6]);
        // Transparency mode 0 is used for every template here; only the amount differs: 0.1, 0.3,
        // 0.7 and 1.0.
        TransparencyAttributes slightTransparency = new TransparencyAttributes();
        slightTransparency.setTransparencyMode(0);
        slightTransparency.setTransparency(0.1F);
        cacheTransparencyAttributes(slightTransparency, strings[51]);
        TransparencyAttributes lightTransparency = new TransparencyAttributes();
        lightTransparency.setTransparencyMode(0);
        lightTransparency.setTransparency(0.3F);
        cacheTransparencyAttributes(lightTransparency, strings[9]);
        cacheTransparencyAttributes(lightTransparency, strings[66]);
        cacheTransparencyAttributes(lightTransparency, strings[81]);
        cacheTransparencyAttributes(lightTransparency, strings[58]);
        cacheTransparencyAttributes(lightTransparency, strings[73]);
        cacheTransparencyAttributes(lightTransparency, strings[8]);
        cacheTransparencyAttributes(lightTransparency, strings[84]);
        cacheTransparencyAttributes(lightTransparency, strings[47]);
        cacheTransparencyAttributes(lightTransparency, strings[95]);
        cacheTransparencyAttributes(lightTransparency, strings[46]);
        cacheTransparencyAttributes(lightTransparency, strings[30]);
        cacheTransparencyAttributes(lightTransparency, strings[10]);
        cacheTransparencyAttributes(lightTransparency, strings[94]);
        cacheTransparencyAttributes(lightTransparency, strings[28]);
        cacheTransparencyAttributes(lightTransparency, strings[62]);
        cacheTransparencyAttributes(lightTransparency, strings[52]);
        cacheTransparencyAttributes(lightTransparency, strings[69]);
        cacheTransparencyAttributes(lightTransparency, strings[22]);
        cacheTransparencyAttributes(lightTransparency, strings[68]);
        cacheTransparencyAttributes(lightTransparency, strings[86]);
        cacheTransparencyAttributes(lightTransparency, strings[102]);
        cacheTransparencyAttributes(lightTransparency, strings[0]);
        TransparencyAttributes heavyTransparency = new TransparencyAttributes();
        heavyTransparency.setTransparencyMode(0);
        heavyTransparency.setTransparency(0.7F);
        cacheTransparencyAttributes(heavyTransparency, strings[71]);
        TransparencyAttributes fullTransparency = new TransparencyAttributes();
        fullTransparency.setTransparencyMode(0);
        fullTransparency.setTransparency(1.0F);
        cacheTransparencyAttributes(fullTransparency, strings[77]);
        cacheTransparencyAttributes(fullTransparency, strings[100]);
        cacheTransparencyAttributes(fullTransparency, strings[31]);
        cacheTransparencyAttributes(fullTransparency, strings[59]);
        putColorOverride(whiteVector, strings[51]);
        putColorOverride(whiteVector, strings[35]);
        putColorOverride(whiteVector, strings[76]);
        // If applySettings has not run yet, these three default vectors are null; resolveColor
        // then treats their keys as having no override and falls through to the explicit color.
        putColorOverride(defaultRedVector, strings[55]);
        putColorOverride(defaultGreenVector, strings[92]);
        putColorOverride(defaultBlueVector, strings[34]);
        putColorOverride(redVector, strings[44]);
        putColorOverride(blueVector, strings[80]);
        putColorOverride(greenVector, strings[27]);
        putColorOverride(redVector, strings[33]);
        putColorOverride(yellowVector, strings[18]);
        putColorOverride(yellowVector, strings[70]);
        putColorOverride(yellowVector, strings[100]);
        putColorOverride(darkGreenVector, strings[95]);
        putColorOverride(greenVector, strings[46]);
        putColorOverride(redVector, strings[30]);
        putColorOverride(whiteVector, strings[21]);
        putColorOverride(redVector, strings[5]);
        // Built directly rather than through getOrCreateAppearance, so the default appearance is
        // not stored in appearanceCache.
        defaultAppearance = buildAppearance(buildAppearanceKey(SelectionState.UNSELECTED, strings[15], "", false, "", yellowColor, null, false));
        // When the primary flag is off, each construction flips the global Preferences toggle, so
        // creating two factories restores its original state.
        if (!primaryFlag) {
            Preferences.setToggled(!Preferences.isToggled());
        }
    }

    /**
     * Resolution order: SELECTED_VERTEX gives selectedVertexVector; a selected shape that is null
     * or active, with color-blind mode on, gives the tint color; then the override for styleName;
     * then color; then fallbackVector.
     */
    public static Color3f resolveColor(SelectionState selectionState, boolean highlightSelected, String styleName, Color color, ShapeInfo shapeInfo) {
        if (selectionState == SelectionState.SELECTED_VERTEX) {
            return selectedVertexVector;
        }
        boolean useTint = shapeInfo == null || shapeInfo.isActive();
        // Combines the three conditions into one flag: for example, an inactive ShapeInfo keeps
        // the tint off even in color-blind mode.
        if (useTint && RenderSettings.colorBlindMode && selectionState == SelectionState.SELECTED) {
            useTint = true;
        }
        else {
            useTint = false;
        }
        if (useTint) {
            return colorToVector(RenderSettings.tintColor);
        }
        Color3f vector32 = null;
        if (colorOverrides.containsKey(styleName)) {
            vector32 = colorOverrides.get(styleName);
        }
        if (vector32 != null) {
            return vector32;
        }
        if (color != null) {
            return colorToVector(color);
        }
        return fallbackVector;
    }

    /**
     * Passes the caches along so AppearanceBuilder can take into account which attribute entries
     * exist for the style when it forms the key.
     */
    private String buildAppearanceKey(SelectionState selectionState, String styleName, String suffix, boolean highlightSelected, String mode, Color solidFill, ShapeInfo outlineColor, boolean showOnTop) {
        return AppearanceBuilder.buildKey(selectionState, styleName, suffix, highlightSelected, mode, solidFill, outlineColor, showOnTop, this.transparencyCache, this.polygonCache, this.lineCache, this.pointCache, this.materialCache);
    }

    /**
     * The static tunables are read at the moment of building, so applySettings affects only
     * appearances built after it runs.
     */
    private Appearance buildAppearance(String key) {
        return AppearanceBuilder.build(key, this.transparencyCache, this.polygonCache, this.lineCache, this.pointCache, this.materialCache, this.lineAttributes, this.renderingAttributes, lineWidth, radius, diameter, shininess);
    }

    /**
     * Converts 0..255 channels to 0..1 and uses the current static shininess.
     */
    public static Material createDefaultMaterial(int r, int g, int b) {
        return createMaterialWithShininess(
            new Color3f(r / 255f, g / 255f, b / 255f),
            AppearanceFactory2.shininess
        );
    }

    public static Material createMaterial(final int r, final int g, final int b, float shiny) {
        final Color3f _color = new Color3f(r / 255f, g / 255f, b / 255f);
        return createMaterialWithShininess(_color, shiny);
    }

    /**
     * Sets the same two material capabilities as the constructor, enables lighting, then sets the
     * colors through applyColor.
     */
    public static Material createMaterialWithShininess(@NotNull final Color3f color, float shiny) {
        final Material material = new Material();
        material.setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(shiny);
        applyColor(material,color);
        return material;
    }

    public static Material createMaterial(@NotNull Color3f color) {
        return createMaterialWithShininess(color, shininess);
    }
    /**
     * Overwrites all three colors: the given diffuse color, black ambient and a fixed mid-gray
     * specular of 0.5, whatever the material held before.
     */
    public static void applyColor(@NotNull Material material, Color3f diffuse) {
        material.setDiffuseColor(diffuse);
        material.setAmbientColor(0,0,0);
        material.setSpecularColor(0.5f,0.5f,0.5f);
    }

    /**
     * A null ShapeInfo skips the cache entirely and returns a new blank appearance on each call.
     * Otherwise the result is memoized under the built key and shared, so callers must clone
     * before changing it, as the two methods below do.
     */
    public Appearance getOrCreateAppearance(SelectionState selectionState, String styleName, String suffix, boolean highlightSelected, String mode, Color solidFill, ShapeInfo outlineColor, boolean showOnTop) {
        if (outlineColor == null) {
            Log2.logger.debug(strings[99]);
            return createBlankAppearance();
        } else {
            String key = buildAppearanceKey(selectionState, styleName, suffix, highlightSelected, mode, solidFill, outlineColor, showOnTop);
            Appearance appearance = this.appearanceCache.get(key);
            if (appearance == null) {
                appearance = buildAppearance(key);
                this.appearanceCache.put(key, appearance);
                // Logs the cache size each time it reaches a multiple of ten (10, 20, ...),
                // counted only when a new entry is added.
                if (this.appearanceCache.size() % 10 == 0) {
                    Logger logger = Log2.logger;
                    StringBuilder sb = new StringBuilder();
                    sb.append(strings[41]);
                    sb.append(this.appearanceCache.size());
                    logger.debug(sb.toString());
                }
            }
            return appearance;
        }
    }

    public static Appearance createBlankAppearance() {
        return createAppearance();
    }

    public Appearance appearanceForRequest(@NotNull AppearanceRequest request) {
        boolean secondaryFlag = FeatureFlags2.isSecondaryFlag();
        SelectionState selectionState = SelectionState.UNSELECTED;
        if (request.selected) {
            selectionState = SelectionState.SELECTED;
        }
        // a selected request only turns into a hovered one while the secondary flag is set
        if (request.hovered && (!request.selected || secondaryFlag)) {
            selectionState = SelectionState.HOVERED;
        }
        // The request's mode is passed in the suffix position and the mode argument is null, so
        // distinct modes produce distinct cache keys.
        Appearance appearance = getOrCreateAppearance(selectionState, request.styleName, request.mode, request.highlightSelected, null, request.solidFill, request.outlineColor, request.showOnTop);
        // Per-request opacity applies only when the mode differs from table entry 52, the shape is
        // neither selected nor hovered, and opacity is not the -1 sentinel. The cached appearance
        // is deep-cloned first so the shared cache entry keeps its own transparency.
        if (!strings[52].equals(request.mode) && !request.selected && !request.hovered && request.opacity != -1.0f) {
            Object transparentCopy = appearance.cloneNodeComponent(true);
            TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
            transparencyAttributes.setTransparencyMode(0);
            transparencyAttributes.setTransparency(request.opacity);
            appearance = (Appearance) transparentCopy;
            appearance.setTransparencyAttributes(transparencyAttributes);
        }
        // Wireframe mode clones again and replaces the polygon attributes with a fresh
        // outline-mode instance, so any cull or normal-flip settings from the cached polygon
        // attributes are dropped.
        if (AppContext.getInstance() != null && AppContext.getInstance().isWireframe()) {
            Object wireframeCopy = appearance.cloneNodeComponent(true);
            PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setPolygonMode(1);
            appearance = (Appearance) wireframeCopy;
            appearance.setPolygonAttributes(polygonAttributes);
        }
        return appearance;
    }

    /**
     * Same layering as appearanceForRequest, but the caller supplies the selection state directly
     * and hovered is passed in the showOnTop position. Transparency is skipped for mode table
     * entry 11, SELECTED, HOVERED or opacity -1; SELECTED_VERTEX still receives it.
     */
    public Appearance appearanceForStyle(String styleName, SelectionState selectionState, boolean highlightSelected, float opacity, String mode, String secondaryName, Color solidFill, ShapeInfo fillColor, boolean hovered) {
        Appearance appearance = getOrCreateAppearance(selectionState, styleName, mode, highlightSelected, null, solidFill, fillColor, hovered);
        Appearance resultAppearance = appearance;
        if (!(strings[11].equals(mode) || selectionState == SelectionState.SELECTED || selectionState == SelectionState.HOVERED || opacity == -1.0f)) {
            Object transparentCopy = appearance.cloneNodeComponent(true);
            TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
            transparencyAttributes.setTransparencyMode(0);
            transparencyAttributes.setTransparency(opacity);
            resultAppearance = (Appearance) transparentCopy;
            resultAppearance.setTransparencyAttributes(transparencyAttributes);
        }
        // Same wireframe override as in appearanceForRequest, applied after any transparency clone
        // so both changes appear in the result.
        if (AppContext.getInstance() != null && AppContext.getInstance().isWireframe()) {
            Object wireframeCopy = resultAppearance.cloneNodeComponent(true);
            PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setPolygonMode(1);
            resultAppearance = (Appearance) wireframeCopy;
            resultAppearance.setPolygonAttributes(polygonAttributes);
        }
        return resultAppearance;
    }

}
