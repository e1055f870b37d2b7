/*
 * Holds viewer display and navigation options and copies them to and from a DOM element tree.
 * Every setter clears the defaults flag, and saveTo writes the caller-named element, with mostly
 * one sub-element per option, only once that flag is cleared. loadFrom reads the sub-elements
 * back, leaves an option unchanged when its text is absent, and rescales some out-of-range numbers
 * into fixed ranges. Element names come from TAG_NAMES, which the static initializer fills before
 * it creates the shared instance returned by getInstance. The static upperBound sets the top of
 * the scale range for all instances.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ViewerSettings {

    public static final int DEFAULT_SIZE = 20;

    /**
     * Shared by every instance and changed only through setUpperBound. getMaxSize reads it, and
     * through it so does the scale rescaling in loadFrom, so a change affects later loads on all
     * instances.
     */
    private static int upperBound = 250;

    public static final int MAX_SIZE = 250;

    public static final int SMALL_STEP = 10;

    public static final int LARGE_SIZE = 300;

    public static final int MEDIUM_SIZE = 30;

    private static final int MIN_SIZE = 20;

    private static final ViewerSettings INSTANCE;

    public static ViewerSettings getInstance() {
        return INSTANCE;
    }

    public static int getMinSize() {
        return MIN_SIZE;
    }

    public static int getMaxSize() {
        // The limit never drops below twice MIN_SIZE: with upperBound 250 this returns 250, and
        // after setUpperBound(10) it returns 40.
        return Math.max(2 * MIN_SIZE, upperBound);
    }

    /**
     * True from construction until a setter runs or loadFrom finds its element. While it is true,
     * saveTo appends nothing.
     */
    protected boolean defaults = true;

    protected boolean smoothing = true;

    protected boolean wireframe = false;

    protected boolean showGrid = true;

    protected float scale = 1.0f;

    protected float damping = 0.1f;

    protected float maxDistance = 10.0f;

    protected float speedFactor = 2.0f;

    protected float sensitivity = 2.0f;

    protected float fov = 5.0f;

    protected float fontSize = 18.0f;

    protected String label = null;

    protected int index = -1;

    protected float thickness = 1.0f;

    protected float markerSize = 1.0f;

    protected float labelSize = 8.0f;

    /**
     * Read from the name table, which is filled before INSTANCE is constructed, so the slot
     * already holds its entry when this initializer runs.
     */
    protected String fontName = TAG_NAMES[37];

    protected int colorIndex = -1;

    protected float opacity = 1.0f;

    protected int styleIndex = 0;

    public boolean getSmoothing() {
        return smoothing;
    }

    public boolean getWireframe() {
        return wireframe;
    }

    public boolean getShowGrid() {
        return showGrid;
    }

    public float getScale() {
        return scale;
    }

    public float getDamping() {
        return damping;
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public float getSensitivity() {
        // The stored value is scaled down for callers: the default 2.0 comes back as 0.02. saveTo
        // and loadFrom work with the unscaled value.
        return (sensitivity * 0.01f);
    }

    public float getSpeedFactor() {
        return speedFactor;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public float getFov() {
        return fov;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getThickness() {
        return thickness;
    }

    public float getMarkerSize() {
        return markerSize;
    }

    public float getLabelSize() {
        return labelSize;
    }

    public String getFontName() {
        return fontName;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public static void setUpperBound(int upperBound) {
        ViewerSettings.upperBound = upperBound;
    }

    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
        // Each setter clears defaults even when the new value equals the old one, so saveTo writes
        // the whole block afterwards.
        this.defaults = false;
    }

    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
        this.defaults = false;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        this.defaults = false;
    }

    public void setScale(float scale) {
        this.scale = scale;
        this.defaults = false;
    }

    public void setDamping(float damping) {
        this.damping = damping;
        this.defaults = false;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
        this.defaults = false;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        this.defaults = false;
    }

    public void setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
        this.defaults = false;
    }

    public void setLabel(String label) {
        this.label = label;
        this.defaults = false;
    }

    public void setIndex(int index) {
        this.index = index;
        this.defaults = false;
    }

    public void setFov(float fov) {
        this.fov = fov;
        this.defaults = false;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
        this.defaults = false;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
        this.defaults = false;
    }

    public void setMarkerSize(float markerSize) {
        this.markerSize = markerSize;
        this.defaults = false;
    }

    public void setLabelSize(float labelSize) {
        this.labelSize = labelSize;
        this.defaults = false;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        this.defaults = false;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        this.defaults = false;
    }

    public void setColorIndex(int index) {
        this.colorIndex = index;
        this.defaults = false;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
        this.defaults = false;
    }

    public ViewerSettings() {
        this.defaults = true;
    }

    private static final String TAG_NAMES[];

    static {
        // Gets one entry per chunk, and the two passes together must not yield more than 39
        // chunks, or the store below throws ArrayIndexOutOfBoundsException.
        String temp[] = new String[39];
        int count = 0;
        String str = "";
        int len = str.length();
        // Length of the first chunk of the first pass; each later length is read from the string
        // itself.
        int cky = 25;
        int seed = 90;
        boolean secondPart = false;
        int p = -1;
        // each chunk is followed by one char holding the length of the next chunk
        while (true) {
            p++;
            String chunk = str.substring(p, p + cky);
            char[] ar = chunk.toCharArray();
            int ltr = 0;
            do {
                // The key for each character cycles through seven constants by its position in the
                // chunk and is XORed with the pass seed, so equal characters at different offsets
                // transform differently.
                int check =
                        switch (ltr % 7) {
                            case 0 -> 121;
                            case 1 -> 9;
                            case 2 -> 94;
                            case 3 -> 122;
                            case 4 -> 68;
                            case 5 -> 20;
                            default -> 99;
                        };
                ar[ltr] = (char) (ar[ltr] ^ (seed ^ check));

                ltr++;
            } while (ltr < ar.length);
            // Interned so that equal names share one String instance.
            String chunk2 = new String(ar).intern();
            temp[count++] = chunk2;
            // p now points at the length character after the chunk, and the loop's p++ steps past
            // it before the next substring.
            p += cky;
            if (p < len) {
                cky = str.charAt(p);
                continue;
            }
            // When the first string runs out, the loop restarts on a second string with its own
            // seed and first chunk length; after the second string it stops.
            if (secondPart) {
                break;
            }
            str = "";
            len = str.length();
            cky = 6;
            seed = 114;
            p = -1;
            secondPart = true;
        }
        TAG_NAMES = temp;
        // Created last so that the instance field initializer for fontName can read the already
        // filled TAG_NAMES.
        INSTANCE = new ViewerSettings();
    }

    public void saveTo(Element parent, String tag) {
        final Document doc = parent.getOwnerDocument();
        // While defaults is true not even the tag element is appended, so an unchanged settings
        // object leaves no trace in the document.
        if (!defaults) {
            Element octsettingElement = doc.createElement(tag);
            parent.appendChild(octsettingElement);

            {
                Element element = doc.createElement(TAG_NAMES[1]);
                // Booleans are written as 1 or 0.
                element.appendChild(doc.createTextNode(String.valueOf(smoothing ? 1 : 0)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[12]);
                element.appendChild(doc.createTextNode(String.valueOf(wireframe ? 1 : 0)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[16]);
                element.appendChild(doc.createTextNode(String.valueOf(showGrid ? 1 : 0)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[2]);
                element.appendChild(doc.createTextNode(String.valueOf(scale)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[6]);
                element.appendChild(doc.createTextNode(String.valueOf(damping)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[7]);
                element.appendChild(doc.createTextNode(String.valueOf(maxDistance)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[28]);
                element.appendChild(doc.createTextNode(String.valueOf(speedFactor)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[4]);
                // The raw stored sensitivity is written, not the scaled value returned by
                // getSensitivity.
                element.appendChild(doc.createTextNode(String.valueOf(sensitivity)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[13]);
                element.appendChild(doc.createTextNode(String.valueOf(fov)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[25]);
                element.appendChild(doc.createTextNode(String.valueOf(fontSize)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[36]);
                element.appendChild(doc.createTextNode(String.valueOf(styleIndex)));
                octsettingElement.appendChild(element);
            }

            // label and fontName are omitted when null, so there is no sub-element for them and
            // loading this block leaves those fields unchanged.
            if (label != null) {
                Element element = doc.createElement(TAG_NAMES[17]);
                element.appendChild(doc.createTextNode(label));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[19]);
                element.appendChild(doc.createTextNode(String.valueOf(index)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[9]);
                element.appendChild(doc.createTextNode(String.valueOf(thickness)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[26]);
                element.appendChild(doc.createTextNode(String.valueOf(markerSize)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[11]);
                element.appendChild(doc.createTextNode(String.valueOf(labelSize)));
                octsettingElement.appendChild(element);
            }

            if (fontName != null) {
                Element element = doc.createElement(TAG_NAMES[31]);
                element.appendChild(doc.createTextNode(fontName));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[27]);
                element.appendChild(doc.createTextNode(String.valueOf(colorIndex)));
                octsettingElement.appendChild(element);
            }

            {
                Element element = doc.createElement(TAG_NAMES[32]);
                element.appendChild(doc.createTextNode(String.valueOf(opacity)));
                octsettingElement.appendChild(element);
            }

        }
    }

    public void loadFrom(Element parent, String tag) {
        // x records whether Marker.current() is non-null; it decides the result for empty boolean
        // texts below.
        boolean x = Marker.current() != null;
        // When there is no matching child element, the method returns at once and defaults keeps
        // its value.
        Element octsettingElement = DomUtil.findChild(parent, tag);
        if (octsettingElement == null) {
            return;
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[29]);
            // A null text leaves the option as it was; empty text sets it to x, and any non-empty
            // text sets it to false.
            if (text != null) {
                if(text.equals("")) {
                    smoothing = true && x;
                } else {
                    smoothing = false;
                }
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[33]);
            if (text != null) {
                if(text.equals("")) {
                    wireframe = true && x;
                } else {
                    wireframe = false;
                }
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[21]);
            if (text != null) {
                if(text.equals("")) {
                    showGrid = true && x;
                } else {
                    showGrid = false;
                }
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[24]);
            if (text != null) {
                // Float.parseFloat throws NumberFormatException on malformed text. Options read
                // earlier keep their new values, and the final defaults reset is skipped.
                float value = Float.parseFloat(text);
                // The value is taken as metres and checked in centimetres against getMinSize() to
                // getMaxSize(), which is 20 to 250 by default.
                float cm = new BoundedValue<>(LengthUnit.METRE, value).convert(LengthUnit.CENTIMETER).floatValue();
                if (cm < getMinSize() || cm > getMaxSize()) {
                    // An out-of-range value is read as a percentage of that range: a value of 50
                    // whose centimetre form falls outside gives 20 + 230 × 0.5 = 135 cm, which is
                    // then converted back to metres.
                    cm = getMinSize() + (getMaxSize() - getMinSize()) * (value / 100);
                    value = new BoundedValue<>(LengthUnit.CENTIMETER, cm).convert(LengthUnit.METRE).floatValue();
                }
                scale = value;
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[14]);
            if (text != null) {
                float f = Float.parseFloat(text);
                // Values inside 0 to 1 are kept without clamping. Anything else is divided by 100
                // and clamped to 0.01 to 0.29999998: 25 gives 0.25, 50 gives 0.29999998, and -5
                // gives 0.01.
                if (f < 0.0f || f > 1.0f) {
                    f = f / 100.0f;
                    if (f < 0.01f) {
                        f = 0.01f;
                    }
                    if (f > 0.29999998f) {
                        f = 0.29999998f;
                    }
                }
                damping = f;
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[35]);
            if (text != null) {
                maxDistance = Float.parseFloat(text);
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[38]);
            if (text != null) {
                speedFactor = Float.parseFloat(text);
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[18]);
            if (text != null) {
                sensitivity = Float.parseFloat(text);
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[0]);
            if (text != null) {
                float f = Float.parseFloat(text);
                // Goes through the setter, which also clears defaults at this point, before the
                // rest of the load runs.
                setFontSize(f);
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[30]);
            if (text != null) {
                float f = Float.parseFloat(text);
                // Outside 1 to 30 the number is mapped as a percentage onto that range, so 50
                // gives 1 + 29 × 0.5 = 15.5; values already inside are kept.
                if (f > 30 || f < 1) {
                    f = 1 + (30 - 1) * (f / 100.0f);
                }
                fov = f;
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[23]);
            if (text != null) {
                // Integer.parseInt rejects decimal text such as 1.0 with NumberFormatException.
                int index = Integer.parseInt(text);
                styleIndex = index;
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[3]);
            if (text != null) {
                // Taken verbatim, so an empty sub-element gives an empty label rather than leaving
                // the field null.
                label = text;
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[15]);
            if (text != null) {
                index = Integer.parseInt(text);
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[22]);
            if (text != null) {
                thickness = Float.parseFloat(text);
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[8]);
            if (text != null) {
                float f = Float.parseFloat(text);
                // Outside 0.19999999 to 2.5 the number is read as a percentage of that range, so
                // 50 gives about 0.2 + 2.3 × 0.5 = 1.35.
                if (f > 2.5f || f < 0.19999999f) {
                    f = 0.19999999f + (2.5f - 0.19999999f) * (f / 100.0f);
                }
                markerSize = f;
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[20]);
            if (text != null) {
                labelSize = Float.parseFloat(text);
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[10]);
            if (text != null) {
                fontName = text;
            }
        }

        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[5]);
            if (text != null) {
                colorIndex = Integer.parseInt(text);
            }
        }
        {
            String text = DomUtil.getChildText(octsettingElement, TAG_NAMES[34]);
            if (text != null) {
                opacity = Float.parseFloat(text);
            }
        }

        // Reached only when the tag element exists and every value present parsed, which marks the
        // object so that a later saveTo writes it out.
        this.defaults = false;
    }

}
