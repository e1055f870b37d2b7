package unnamed;

import annotations.NonNull;

import org.jogamp.vecmath.Color3f;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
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

public class AppearanceCatalog {
    public static final Color whiteColor;
    public static final Color3f whiteVector;
    public static final Color redColor;
    public static final Color3f redVector;
    public static final Color greenColor;
    public static final Color3f greenVector;
    public static final Color darkGreenColor;
    public static final Color3f darkGreenVector;
    public static final Color blueColor;
    public static final Color3f blueVector;
    public static final Color yellowColor;
    public static final Color3f yellowVector;
    public static final Color lightGrayColor;
    public static final Color3f lightGrayVector;
    public static final Color darkGrayColor;
    public static final Color3f darkGrayVector;
    public static final Color blackColor;
    public static final Color3f blackVector;
    public Appearance defaultAppearance;
    public static final Hashtable<TextAttribute, Object> fontAttributes;
    public static final int TEXTURE_MODE = 5;
    public static final int DEFAULT_MODE = 0;
    public static final Composite halfAlphaComposite;
    public static final Composite fifthAlphaComposite;
    public static final Composite tenthAlphaComposite;
    public static final int MAX_LINE_PATTERN = 12;
    public static final int POLYGON_MODE_LINE = 6;
    public static final int CULL_FACE_BACK = 4;
    public static final int MAX_ALPHA_FUNCTION = 12;
    private static final boolean DISABLED_FLAG = false;
    public static Color selectedColor;
    public static Color3f selectedVector;
    public static Color3f fallbackVector;
    private static float ambientScale;
    private static float diffuseScale;
    private static float specularScale;
    private static float emissiveScale;
    private static float baseLineWidth;
    private static float basePointSize;
    private static float baseOutlineWidth;
    private static int alphaTestFunction;
    private static float alphaTestValue;
    private static float shininess;
    public static float minScale;
    public static float maxScale;
    public static float defaultScale;
    public static Map<String, Color3f> colorsByKey;
    public static Map<String, Color3f> diffuseOverrides;
    public static Map<String, Color3f> outlineColors;

    public static Appearance newAppearance() {
        return new Appearance();
    }

    public static Color colorFromVector(Color3f vector) {
        String configValue = ItemNameFormatter.getValue();
        NamedColor[] colors;
        int count = (colors = NamedColor.values()).length;
        String configValueCopy = configValue;
        int index = 0;
        int flag;
        if (configValueCopy == null) {
            flag = 0;
        } else {
            flag = 1;
        }
        while (true) {
            if (flag != 0) {
                if (index >= count) {
                    int red = (int) (255.0F * vector.x);
                    int green = (int) (255.0F * vector.y);
                    int blue = (int) (255.0F * vector.z);
                    return new Color(red, green, blue);
                }
                flag = 0;
                continue;
            }
            NamedColor color = colors[index];
            if (color.getVector().equals(vector)) {
                return color.getColor();
            }
            index++;
            flag = 1;
        }
    }

    public static Color3f vectorFromColor(Color color) {
        return new Color3f(color.getRed() / 255.0F, color.getGreen() / 255.0F, color.getBlue() / 255.0F);
    }

    private LineAttributes lineAttributes = null;
    private Material material = null;
    private ColoringAttributes coloringAttributes = null;
    private RenderingAttributes renderingAttributes = null;
    private TextureAttributes textureAttributes = null;
    private static Color3f axisRedVector;
    private static Color3f axisGreenVector;
    private static Color3f axisBlueVector;
    private PropertyMap properties = new PropertyMap();
    private Map<String, TransparencyAttributes> transparencyCache = new HashMap<String, TransparencyAttributes>();
    private Map<String, PolygonAttributes> polygonCache = new HashMap<String, PolygonAttributes>();
    private Map<String, LineAttributes> lineCache = new HashMap<String, LineAttributes>();
    private Map<String, PointAttributes> pointCache = new HashMap<String, PointAttributes>();
    private Map<String, Material> materialCache = new HashMap<String, Material>();
    private Map<String, Appearance> appearanceCache = new HashMap<String, Appearance>();
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[106];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000b';
        int position = -1;
        // Decodes the lookup strings chunk by chunk, then sets up the static fields
        decodeLoop:
        while (true) {
            int key = 112;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentPhase) {
                                case 0: {
                                    decoded[decodedIndex++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    lookupStrings = decoded;

                                    whiteColor = NamedColor.COLOR_WHITE.getColor();
                                    whiteVector = NamedColor.COLOR_WHITE.getVector();

                                    redColor = NamedColor.COLOR_RED.getColor();
                                    redVector = NamedColor.COLOR_RED.getVector();

                                    greenColor = NamedColor.COLOR_GREEN.getColor();
                                    greenVector = NamedColor.COLOR_GREEN.getVector();

                                    darkGreenColor = NamedColor.COLOR_DARK_GREEN.getColor();
                                    darkGreenVector = NamedColor.COLOR_DARK_GREEN.getVector();

                                    blueColor = NamedColor.COLOR_BLUE.getColor();
                                    blueVector = NamedColor.COLOR_BLUE.getVector();

                                    yellowColor = NamedColor.COLOR_YELLOW.getColor();
                                    yellowVector = NamedColor.COLOR_YELLOW.getVector();

                                    lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
                                    lightGrayVector = NamedColor.COLOR_LIGHT_GRAY.getVector();

                                    darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
                                    darkGrayVector = NamedColor.COLOR_DARK_GRAY.getVector();

                                    blackColor = NamedColor.COLOR_BLACK.getColor();
                                    blackVector = NamedColor.COLOR_BLACK.getVector();

                                    fontAttributes = new Hashtable<TextAttribute, Object>();
                                    fontAttributes.put(TextAttribute.FAMILY, lookupStrings[49]);
                                    fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
                                    fontAttributes.put(TextAttribute.SIZE, 15f);
                                    halfAlphaComposite = AlphaComposite.getInstance(3, 0.5f);
                                    fifthAlphaComposite = AlphaComposite.getInstance(3, 0.2f);
                                    tenthAlphaComposite = AlphaComposite.getInstance(3, 0.1f);
                                    selectedColor = whiteColor;
                                    selectedVector = whiteVector;
                                    fallbackVector = blueVector;
                                    ambientScale = 1.0f;
                                    diffuseScale = 1.0f;
                                    specularScale = 1.0f;
                                    emissiveScale = 1.0f;
                                    baseLineWidth = 1.0f;
                                    basePointSize = 1.0f;
                                    baseOutlineWidth = 1.0f;
                                    alphaTestFunction = 2;
                                    alphaTestValue = 1.0f;
                                    shininess = 64.0f;
                                    minScale = 1.0f;
                                    maxScale = 2.0f;
                                    defaultScale = 5.0f;
                                    colorsByKey = new HashMap<String, Color3f>();
                                    diffuseOverrides = new HashMap<String, Color3f>();
                                    outlineColors = new HashMap<String, Color3f>();
                                    break decodeLoop;
                                }
                                default:
                                    decoded[decodedIndex++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue decodeLoop;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000b';
                                    position = -1;
                                    break;
                            }
                            key = 26;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 120;
                                break;
                            case 1:
                                mask = 38;
                                break;
                            case 2:
                                mask = 109;
                                break;
                            case 3:
                                mask = 80;
                                break;
                            case 4:
                                mask = 16;
                                break;
                            case 5:
                                mask = 64;
                                break;
                            default:
                                mask = 4;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (xorKey ^ mask));
                        charIndex++;
                        if (currentKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    private void cacheMaterial(Material material, String key) {
        materialCache.put(key, (Material) material.cloneNodeComponent(true));
    }

    private void cachePointAttributes(PointAttributes attributes, String key) {
        pointCache.put(key, (PointAttributes) attributes.cloneNodeComponent(true));
    }

    private void cacheLineAttributes(LineAttributes attributes, String key) {
        lineCache.put(key, (LineAttributes) attributes.cloneNodeComponent(true));
    }

    private void cacheTransparency(TransparencyAttributes attributes, String key) {
        transparencyCache.put(key, (TransparencyAttributes) attributes.cloneNodeComponent(true));
    }

    private void cachePolygonAttributes(PolygonAttributes attributes, String key) {
        polygonCache.put(key, (PolygonAttributes) attributes.cloneNodeComponent(true));
    }

    private void setTransparencyAll(float opacity) {
        String configValue = ItemNameFormatter.getValue();
        Iterator<Map.Entry<String, TransparencyAttributes>> iterator = transparencyCache.entrySet().iterator();
        int flag;
        if (configValue == null) {
            flag = 0;
        } else {
            flag = 1;
        }
        while (true) {
            if (flag != 0) {
                if (!iterator.hasNext()) {
                    return;
                }
                flag = 0;
                continue;
            }
            TransparencyAttributes attributes = iterator.next().getValue();
            if (attributes != null) {
                attributes.setTransparency(opacity);
                flag = 1;
                continue;
            }
            flag = 1;
        }
    }

    private static void putColorByKey(Color3f vector, String key) {
        colorsByKey.put(key, vector);
    }

    public static void putDiffuseOverride(Color3f vector, String key) {
        diffuseOverrides.put(key, vector);
    }

    public static Color3f resolveVector(ColorRole role, String key, Color color, Appearance appearance) {
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector = new Color3f();
                material.getDiffuseColor(vector);
                return vector;
            }
        }
        Color3f vector = null;
        if (diffuseOverrides.containsKey(key)) {
            vector = diffuseOverrides.get(key);
        }
        if (vector != null) {
            return vector;
        }
        return new Color3f(color.getRed() / 255.0F, color.getGreen() / 255.0F, color.getBlue() / 255.0F);
    }

    public static Color3f resolveSelectedVector(ColorRole role, String key, Color color, Appearance appearance) {
        if (role == ColorRole.SELECTED_VERTEX) {
            return selectedVector;
        }
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector = new Color3f();
                material.getDiffuseColor(vector);
                return vector;
            }
        }
        Color3f vector = null;
        if (colorsByKey.containsKey(key)) {
            vector = colorsByKey.get(key);
        }
        if (vector != null) {
            return vector;
        }
        return new Color3f(color.getRed() / 255.0F, color.getGreen() / 255.0F, color.getBlue() / 255.0F);
    }

    public static Color resolveColor(ColorRole role, String key, Color color, Appearance appearance) {
        if (role == ColorRole.SELECTED_VERTEX) {
            return selectedColor;
        }
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                Color3f vector = new Color3f();
                material.getDiffuseColor(vector);
                return colorFromVector(vector);
            }
        }
        Color3f vector = null;
        if (colorsByKey.containsKey(key)) {
            vector = colorsByKey.get(key);
        }
        if (vector != null) {
            return colorFromVector(vector);
        }
        return color;
    }

    private static void putOutlineColor(Color3f vector, String key) {
        outlineColors.put(key, vector);
    }

    public static Color vectorToColor(Color3f vector) {
        return new Color((int) (255.0F * vector.x), (int) (255.0F * vector.y), (int) (255.0F * vector.z));
    }

    public static Color3f toVector(Color color) {
        return new Color3f(color.getRed() / 255.0F, color.getGreen() / 255.0F, color.getBlue() / 255.0F);
    }

    public static void loadSettings(AppState state) {
        PropertyMap map = state == null ? new PropertyMap() : state.getProperties();
        if (map.has(lookupStrings[81])) {
            shininess = (float) ((Double) map.get(lookupStrings[29])).doubleValue();
        }
        if (map.has(lookupStrings[41])) {
            selectedVector = (Color3f) map.get(lookupStrings[83]);
            selectedColor = colorFromVector(selectedVector);
        }
        if (map.has(lookupStrings[61])) {
            baseLineWidth = (float) ((Double) map.get(lookupStrings[87])).doubleValue();
            baseOutlineWidth = baseLineWidth;
            basePointSize = baseLineWidth;
        }
        if (map.has(lookupStrings[88])) {
            baseOutlineWidth = (float) ((Double) map.get(lookupStrings[26])).doubleValue();
            basePointSize = baseOutlineWidth;
        }
        if (map.has(lookupStrings[43])) {
            basePointSize = (float) ((Double) map.get(lookupStrings[19])).doubleValue();
        }
        baseOutlineWidth = 2.0f * basePointSize;
        if (map.has(lookupStrings[78])) {
            ambientScale = (float) ((Double) map.get(lookupStrings[34])).doubleValue();
            specularScale = ambientScale;
            diffuseScale = ambientScale;
            emissiveScale = ambientScale;
        }
        if (map.has(lookupStrings[90])) {
            specularScale = (float) ((Double) map.get(lookupStrings[42])).doubleValue();
            diffuseScale = specularScale;
            emissiveScale = specularScale;
        }
        if (map.has(lookupStrings[25])) {
            diffuseScale = (float) ((Double) map.get(lookupStrings[12])).doubleValue();
        }
        if (map.has(lookupStrings[8])) {
            emissiveScale = (float) ((Double) map.get(lookupStrings[58])).doubleValue();
        }
        if (map.has(lookupStrings[92])) {
            alphaTestFunction = ((Integer) map.get(lookupStrings[28])).intValue();
        }
        if (map.has(lookupStrings[14])) {
            alphaTestValue = (float) ((Double) map.get(lookupStrings[6])).doubleValue();
        }
        axisRedVector = (Color3f) map.get(lookupStrings[74]);
        axisGreenVector = (Color3f) map.get(lookupStrings[55]);
        axisBlueVector = (Color3f) map.get(lookupStrings[1]);
        if (axisRedVector == null) {
            axisRedVector = new Color3f(Color.red.getRGBColorComponents(null));
        }
        if (axisGreenVector == null) {
            axisGreenVector = new Color3f(Color.green.getRGBColorComponents(null));
        }
        if (axisBlueVector == null) {
            axisBlueVector = new Color3f(Color.blue.getRGBColorComponents(null));
        }
    }

    public AppearanceCatalog() {
        lineAttributes = new LineAttributes(1.0f, 0, true);
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setCapability(1);
        material = new Material();
        material.setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(1);
        renderingAttributes = new RenderingAttributes();
        renderingAttributes.setCapability(3);
        renderingAttributes.setCapability(11);
        renderingAttributes.setCapability(1);
        renderingAttributes.setCapability(13);
        renderingAttributes.setCapability(10);
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);
        textureAttributes = new TextureAttributes();
        textureAttributes.setTextureMode(5);
        PointAttributes pointAttributes = new PointAttributes();
        pointAttributes.setPointSize(20.0f);
        pointAttributes.setPointAntialiasingEnable(false);
        cachePointAttributes(pointAttributes, lookupStrings[96]);
        putColorByKey(redVector, lookupStrings[57]);
        LineAttributes dashedLine = new LineAttributes();
        dashedLine.setLineAntialiasingEnable(true);
        dashedLine.setLineWidth(2.0f);
        dashedLine.setLinePattern(2);
        cacheLineAttributes(dashedLine, lookupStrings[93]);
        LineAttributes mediumLine = new LineAttributes();
        mediumLine.setLineAntialiasingEnable(true);
        mediumLine.setLineWidth(1.5f);
        cacheLineAttributes(mediumLine, lookupStrings[11]);
        cacheLineAttributes(mediumLine, lookupStrings[32]);
        cacheLineAttributes(mediumLine, lookupStrings[37]);
        LineAttributes thinLine = new LineAttributes();
        thinLine.setLineAntialiasingEnable(true);
        thinLine.setLineWidth(1.0f);
        thinLine.setLinePattern(0);
        cacheLineAttributes(thinLine, lookupStrings[13]);
        cacheLineAttributes(thinLine, lookupStrings[21]);
        cacheLineAttributes(thinLine, lookupStrings[0]);
        cacheLineAttributes(thinLine, lookupStrings[91]);
        LineAttributes solidLine = new LineAttributes();
        solidLine.setLineAntialiasingEnable(true);
        solidLine.setLineWidth(2.0f);
        solidLine.setLinePattern(0);
        cacheLineAttributes(solidLine, lookupStrings[102]);
        LineAttributes dashedOutline = new LineAttributes();
        dashedOutline.setLineAntialiasingEnable(true);
        dashedOutline.setLineWidth(2.0f);
        dashedOutline.setLinePattern(2);
        cacheLineAttributes(dashedOutline, lookupStrings[72]);
        cacheLineAttributes(dashedOutline, lookupStrings[40]);
        String configValue = ItemNameFormatter.getValue();
        LineAttributes dottedLine = new LineAttributes();
        dottedLine.setLineAntialiasingEnable(true);
        dottedLine.setLineWidth(1.0f);
        dottedLine.setLinePattern(2);
        cacheLineAttributes(dottedLine, lookupStrings[100]);
        cacheLineAttributes(dottedLine, lookupStrings[59]);
        LineAttributes heavyLine = new LineAttributes();
        heavyLine.setLineAntialiasingEnable(true);
        heavyLine.setLineWidth(3.0f);
        cacheLineAttributes(heavyLine, lookupStrings[75]);
        cacheLineAttributes(heavyLine, lookupStrings[54]);
        cacheLineAttributes(heavyLine, lookupStrings[82]);
        cacheLineAttributes(heavyLine, lookupStrings[24]);
        LineAttributes heavyOutline = new LineAttributes();
        heavyOutline.setLineAntialiasingEnable(true);
        heavyOutline.setLineWidth(3.0f);
        cacheLineAttributes(heavyOutline, lookupStrings[94]);
        cacheLineAttributes(heavyOutline, lookupStrings[70]);
        cacheLineAttributes(heavyOutline, lookupStrings[22]);
        cacheLineAttributes(heavyOutline, lookupStrings[97]);
        LineAttributes wideLine = new LineAttributes();
        wideLine.setLineAntialiasingEnable(true);
        wideLine.setLineWidth(2.0f);
        cacheLineAttributes(wideLine, lookupStrings[2]);
        LineAttributes thickLine = new LineAttributes();
        thickLine.setLineAntialiasingEnable(true);
        thickLine.setLineWidth(6.0f);
        cacheLineAttributes(thickLine, lookupStrings[104]);
        LineAttributes wideOutline = new LineAttributes();
        wideOutline.setLineAntialiasingEnable(true);
        wideOutline.setLineWidth(2.0f);
        cacheLineAttributes(wideOutline, lookupStrings[35]);
        cacheLineAttributes(wideOutline, lookupStrings[39]);
        PolygonAttributes filledPolygon = new PolygonAttributes();
        filledPolygon.setPolygonMode(2);
        filledPolygon.setCullFace(0);
        filledPolygon.setBackFaceNormalFlip(true);
        cachePolygonAttributes(filledPolygon, lookupStrings[47]);
        cachePolygonAttributes(filledPolygon, lookupStrings[62]);
        cachePolygonAttributes(filledPolygon, lookupStrings[84]);
        cachePolygonAttributes(filledPolygon, lookupStrings[10]);
        cachePolygonAttributes(filledPolygon, lookupStrings[38]);
        cachePolygonAttributes(filledPolygon, lookupStrings[9]);
        cachePolygonAttributes(filledPolygon, lookupStrings[51]);
        cachePolygonAttributes(filledPolygon, lookupStrings[76]);
        PolygonAttributes frontCullPolygon = new PolygonAttributes();
        frontCullPolygon.setPolygonMode(2);
        frontCullPolygon.setCullFace(1);
        cachePolygonAttributes(frontCullPolygon, lookupStrings[101]);
        cachePolygonAttributes(frontCullPolygon, lookupStrings[48]);
        String configValueCopy = configValue;
        cachePolygonAttributes(frontCullPolygon, lookupStrings[60]);
        PolygonAttributes linePolygon = new PolygonAttributes();
        linePolygon.setPolygonMode(1);
        linePolygon.setCullFace(0);
        cachePolygonAttributes(linePolygon, lookupStrings[52]);
        TransparencyAttributes faintTransparency = new TransparencyAttributes();
        faintTransparency.setTransparencyMode(0);
        faintTransparency.setTransparency(0.1f);
        cacheTransparency(faintTransparency, lookupStrings[89]);
        TransparencyAttributes translucent = new TransparencyAttributes();
        translucent.setTransparencyMode(0);
        translucent.setTransparency(0.3f);
        cacheTransparency(translucent, lookupStrings[23]);
        cacheTransparency(translucent, lookupStrings[69]);
        cacheTransparency(translucent, lookupStrings[98]);
        cacheTransparency(translucent, lookupStrings[15]);
        cacheTransparency(translucent, lookupStrings[33]);
        cacheTransparency(translucent, lookupStrings[86]);
        cacheTransparency(translucent, lookupStrings[17]);
        cacheTransparency(translucent, lookupStrings[99]);
        cacheTransparency(translucent, lookupStrings[10]);
        cacheTransparency(translucent, lookupStrings[38]);
        cacheTransparency(translucent, lookupStrings[9]);
        cacheTransparency(translucent, lookupStrings[27]);
        cacheTransparency(translucent, lookupStrings[16]);
        cacheTransparency(translucent, lookupStrings[7]);
        cacheTransparency(translucent, lookupStrings[20]);
        cacheTransparency(translucent, lookupStrings[4]);
        cacheTransparency(translucent, lookupStrings[3]);
        cacheTransparency(translucent, lookupStrings[30]);
        cacheTransparency(translucent, lookupStrings[18]);
        cacheTransparency(translucent, lookupStrings[36]);
        cacheTransparency(translucent, lookupStrings[77]);
        cacheTransparency(translucent, lookupStrings[5]);
        TransparencyAttributes mostlyOpaque = new TransparencyAttributes();
        mostlyOpaque.setTransparencyMode(0);
        mostlyOpaque.setTransparency(0.7f);
        cacheTransparency(mostlyOpaque, lookupStrings[103]);
        TransparencyAttributes opaque = new TransparencyAttributes();
        opaque.setTransparencyMode(0);
        opaque.setTransparency(1.0f);
        cacheTransparency(opaque, lookupStrings[46]);
        cacheTransparency(opaque, lookupStrings[62]);
        cacheTransparency(opaque, lookupStrings[105]);
        cacheTransparency(opaque, lookupStrings[68]);
        putOutlineColor(whiteVector, lookupStrings[89]);
        putOutlineColor(whiteVector, lookupStrings[63]);
        putOutlineColor(whiteVector, lookupStrings[44]);
        putOutlineColor(axisRedVector, lookupStrings[64]);
        putOutlineColor(axisGreenVector, lookupStrings[80]);
        putOutlineColor(axisBlueVector, lookupStrings[66]);
        putOutlineColor(redVector, lookupStrings[79]);
        putOutlineColor(blueVector, lookupStrings[45]);
        putOutlineColor(greenVector, lookupStrings[85]);
        putOutlineColor(redVector, lookupStrings[53]);
        putOutlineColor(yellowVector, lookupStrings[95]);
        putOutlineColor(yellowVector, lookupStrings[50]);
        putOutlineColor(yellowVector, lookupStrings[62]);
        putOutlineColor(darkGreenVector, lookupStrings[10]);
        putOutlineColor(greenVector, lookupStrings[38]);
        putOutlineColor(redVector, lookupStrings[9]);
        putOutlineColor(whiteVector, lookupStrings[67]);
        putOutlineColor(redVector, lookupStrings[65]);
        defaultAppearance = createAppearance(buildAppearanceKey(ColorRole.UNSELECTED, lookupStrings[31], "", DISABLED_FLAG, "", yellowColor, null, DISABLED_FLAG));

        if (configValueCopy == null) {
            Marker.Host("");
        }
    }

    public static Color3f resolveOutlineVector(ColorRole role, boolean flag, String key, Color color, RenderContext context) {
        if (role == ColorRole.SELECTED_VERTEX) {
            return selectedVector;
        }
        int useDefault;
        if (context == null || context.isActive()) {
            useDefault = 1;
        } else {
            useDefault = 0;
        }
        int accentColor;
        if (useDefault != 0) {
            if (DisplaySettings.highContrast && role == ColorRole.SELECTED) {
                accentColor = 1;
            } else {
                accentColor = 0;
            }
            useDefault = accentColor;
        }
        if (useDefault != 0) {
            return vectorFromColor(DisplaySettings.accentColor);
        }
        Color3f vector = null;
        if (outlineColors.containsKey(key)) {
            vector = outlineColors.get(key);
        }
        if (vector != null) {
            return vector;
        }
        if (color != null) {
            return vectorFromColor(color);
        }
        return fallbackVector;
    }

    private String buildAppearanceKey(ColorRole role, String key, String group, boolean flag, String label, Color color, RenderContext context, boolean outlined) {
        return AppearanceFactory.buildKey(role, key, group, flag, label, color, context, outlined, transparencyCache, polygonCache, lineCache, pointCache, materialCache);
    }

    private Appearance createAppearance(String key) {
        return AppearanceFactory.createAppearance(key, transparencyCache, polygonCache, lineCache, pointCache, materialCache, lineAttributes, renderingAttributes, baseLineWidth, basePointSize, baseOutlineWidth, shininess);
    }

    public static Material createMaterial(int red, int green, int blue, float shininess) {
        return createMaterial(new Color3f(red / 255.0F, green / 255.0F, blue / 255.0F), shininess);
    }

    public static Material createMaterial(int red, int green, int blue) {
        return createMaterial(new Color3f(red / 255.0F, green / 255.0F, blue / 255.0F), shininess);
    }

    public static Material createMaterial(@NonNull Color3f vector, float shininess) {
        Material material = new Material();
        material.setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(shininess);
        applyColors(material, vector);
        return material;
    }

    public static Material createDefaultMaterial(@NonNull Color3f vector) {
        return createMaterial(vector, shininess);
    }

    public static void applyColors(@NonNull Material material, Color3f vector) {
        material.setDiffuseColor(vector);
        material.setAmbientColor(0.0f, 0.0f, 0.0f);
        material.setSpecularColor(0.5f, 0.5f, 0.5f);
    }

    public Appearance getAppearance(ColorRole role, String key, String group, boolean flagged, String label, Color color, RenderContext context, boolean outlined) {
        if (context == null) {
            Log.Host.debug(lookupStrings[71]);
            return defaultAppearance();
        }
        String appearanceKey = buildAppearanceKey(role, key, group, flagged, label, color, context, outlined);
        Appearance appearance = appearanceCache.get(appearanceKey);
        if (appearance == null) {
            appearance = createAppearance(appearanceKey);
            appearanceCache.put(appearanceKey, appearance);
            if (appearanceCache.size() % 10 == 0) {
                Logger host = Log.Host;
                int size = appearanceCache.size();
                host.debug(lookupStrings[56] + size);
            }
        }
        return appearance;
    }

    public static Appearance defaultAppearance() {
        return newAppearance();
    }

    public Appearance getAppearanceFor(@NonNull Appearances request) {
        String configValue = ItemNameFormatter.getValue();
        ColorRole role = ColorRole.UNSELECTED;
        String configValueCopy = configValue;
        stateBlock:
        {
            if (request.selected) {
                role = ColorRole.SELECTED;
                if (configValueCopy != null) {
                    break stateBlock;
                }
            }
            if (request.hovered) {
                role = ColorRole.HOVERED;
            }
        }
        Appearance appearance = getAppearance(role, request.key, request.group, request.flagged, null, request.color, request.context, request.outlined);
        if (!lookupStrings[73].equals(request.group) && !request.selected && !request.hovered && request.transparency != -1.0f) {
            Appearance appearance1 = (Appearance) appearance.cloneNodeComponent(true);
            TransparencyAttributes transparency = new TransparencyAttributes();
            transparency.setTransparencyMode(0);
            transparency.setTransparency(request.transparency);
            appearance1.setTransparencyAttributes(transparency);
            appearance = appearance1;
        }
        if (AppState.getInstance() != null && AppState.getInstance().isWireframe()) {
            Appearance appearance1 = (Appearance) appearance.cloneNodeComponent(true);
            PolygonAttributes polygon = new PolygonAttributes();
            polygon.setPolygonMode(1);
            appearance1.setPolygonAttributes(polygon);
            appearance = appearance1;
        }
        return appearance;
    }

    public Appearance getTransparentAppearance(String key, ColorRole role, boolean flag, float opacity, String group, String label, Color color, RenderContext context, boolean outlined) {
        Appearance appearance = getAppearance(role, key, group, flag, null, color, context, outlined);
        if (!lookupStrings[4].equals(group) && role != ColorRole.SELECTED && role != ColorRole.HOVERED && opacity != -1.0f) {
            Appearance appearance1 = (Appearance) appearance.cloneNodeComponent(true);
            TransparencyAttributes transparency = new TransparencyAttributes();
            transparency.setTransparencyMode(0);
            transparency.setTransparency(opacity);
            appearance1.setTransparencyAttributes(transparency);
            appearance = appearance1;
        }
        if (AppState.getInstance() != null && AppState.getInstance().isWireframe()) {
            Appearance appearance1 = (Appearance) appearance.cloneNodeComponent(true);
            PolygonAttributes polygon = new PolygonAttributes();
            polygon.setPolygonMode(1);
            appearance1.setPolygonAttributes(polygon);
            appearance = appearance1;
        }
        return appearance;
    }

    /** The diffuse colour of the material (light grey without one). */
    public static Color colorOf(Material material) {
        if (material == null) {
            return Color.LIGHT_GRAY;
        }
        Color3f c = new Color3f();
        material.getDiffuseColor(c);
        return new Color(Math.min(1f, c.x), Math.min(1f, c.y), Math.min(1f, c.z));
    }

    public static Color3f toColor3f(Color color) {
        Color c = color != null ? color : Color.WHITE;
        return new Color3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
    }
}
