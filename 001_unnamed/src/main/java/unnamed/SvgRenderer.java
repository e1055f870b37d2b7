/*
 * Rasterizes SVG documents into ARGB BufferedImages with Batik. renderUrl loads a document from a
 * URL, may rewrite the text of its first text element depending on the platform tag, then calls
 * rasterize. renderElementSized instead loads a packaged SVG resource, restyles one element found
 * by id, and rasterizes the result. Tag names, attribute names, log messages and property keys
 * come from STRINGS, which the static initializer decodes at class load, and resources is built
 * from one of those entries. Caught failures are logged and the method returns null.
 */
package unnamed;

import app.core.Locator;
import app.core.Resolver;
import app.core.Resource;
import core.Scope;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SvgRenderer {

    private SvgRenderer() { }

    /**
     * Built in the static initializer from a decoded entry. renderElementSized asks it to resolve
     * the path of the packaged SVG.
     */
    private static final ExtensionFilter resources;

    public static BufferedImage renderUrl(URL imageUrl, int width, int height, Color background, String text) {
        if (imageUrl == null) {
            return null;
        }

        try {
            Log.logger.info(STRINGS[1], () -> System.getProperty(STRINGS[24]));
            // This system property is set before the factory is created and the document is
            // parsed.
            System.setProperty(STRINGS[7], STRINGS[14]);
            SAXSVGDocumentFactory factory = createFactory();
            if (factory == null) {
                return null;
            }
            Document document = factory.createDocument(imageUrl.toString());
            String originalText = "";
            // Only the first marker element is checked. When it exists, the text of the first
            // element with the text tag is read here and written back after the rewrite below.
            NodeList markerList = document.getElementsByTagName(STRINGS[9]);
            Node markerNode = markerList.item(0);
            if (markerNode != null) {
                NodeList textElements = document.getElementsByTagName(STRINGS[23]);
                originalText = textElements.item(0).getTextContent();
            }

            // Adjust the text depending on the platform tag
            String tag = OutputDirs.getPlatformTag();
            // A null platform tag falls back to a decoded default, which then goes through the
            // same contains checks.
            tag = tag != null ? tag : STRINGS[26];
            String updatedText;
            // Each branch applies two replacements in order, so the second replace works on the
            // output of the first.
            if (tag.contains(STRINGS[27]) || tag.contains(STRINGS[25])) {
                updatedText = originalText.replace(STRINGS[20], STRINGS[15])
                                          .replace(STRINGS[12], STRINGS[16]);
            } else {
                updatedText = originalText.replace(STRINGS[28], STRINGS[4])
                                          .replace(STRINGS[29], STRINGS[13]);
            }

            // Write back the updated text
            if (markerNode != null) {
                // The text element list is fetched again. Writing happens only when the marker was
                // found, so a document without the marker is rendered unchanged.
                NodeList textElements = document.getElementsByTagName(STRINGS[23]);
                textElements.item(0).setTextContent(updatedText);
            }

            // The background may be null, in which case rasterize leaves the image transparent.
            return rasterize(width, height, background, document);
        } catch (IOException e) {
            // Only IOException is caught here, so other exceptions propagate to the caller.
            Log.logger.error(STRINGS[18] + imageUrl);
            Log.logger.error(e);
            return null;
        }
    }

    private static SAXSVGDocumentFactory createFactory() {
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        return new SAXSVGDocumentFactory(parser);
    }

    // Rasterize GVT into an image
    private static BufferedImage rasterize(int width, int height, Color background, Document document) {
        // Building the GVT tree through the bridge context is what fixes the document size read
        // just below.
        final UserAgentAdapter adapter = new UserAgentAdapter();
        final BridgeContext context = new BridgeContext(adapter);
        final GraphicsNode node = new GVTBuilder().build(context, document);
        final double documentHeight = context.getDocumentSize().getHeight();
        final double documentWidth = context.getDocumentSize().getWidth();

        // Paint SVG into image function
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D)image.getGraphics();

        // With no background the TYPE_INT_ARGB image keeps its initial fully transparent pixels.
        if (background != null) {
            graphics.setColor(background);
            graphics.fillRect(0, 0, width, height);
        }

        // Quality rendering hints
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,      RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,     RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING,         RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,    RenderingHints.VALUE_STROKE_PURE);

        // Scale the document to fit the image dimensions
        final double hScale = width  / documentWidth;
        final double vScale = height / documentHeight;
        // Taking the smaller ratio keeps the aspect ratio and fits the whole drawing. Example: a
        // 100x50 document drawn into 200x200 gives hScale 2 and vScale 4, so scale is 2 and the
        // drawing fills 200x100 at the top left.
        final double scale  = Math.min(hScale, vScale);

        graphics.scale(scale, scale);
        graphics.translate(0, 0);
        node.paint(graphics);
        // Disposing releases the graphics context, and the image keeps everything painted into it.
        graphics.dispose();
        return image;
    }

    /**
     * The sized and square variants pass a null background, so the image is transparent outside
     * the painted shapes.
     */
    public static BufferedImage renderUrlSized(URL imageUrl, int width, int height) {
        return renderUrl(imageUrl, width, height, null, null);
    }

    public static BufferedImage renderUrlSquare(URL imageUrl, int width) {
        return renderUrl(imageUrl, width, width, null, null);
    }

    /**
     * A malformed URL is logged and yields null. A well formed URL renders as a square of the
     * given width.
     */
    public static BufferedImage renderUrlString(String imageUrl, int width) {
        URL url = null;
        try {
            url = new URL(imageUrl);
            return renderUrl(url, width, width, null, null);
        } catch (MalformedURLException ignored) {
            Log.logger.error(STRINGS[17]);
        }
        return null;
    }

    /**
     * Renders at a fixed 200 by 200 pixels.
     */
    public static BufferedImage renderElement(String elementId, Color color, String text) {
         return renderElementSized(elementId, color, text, 200, 200);
    }

    /**
     * The resource path comes from resources.resolve and is looked up in APP_PACKAGE scope. One
     * catch guards the whole body, so any failure is logged and image stays null.
     */
    public static BufferedImage renderElementSized(String elementId, Color color, String text, int width, int height) {
        BufferedImage image = null;

        // Read once. A null value forces both fallback branches below and an error log, even when
        // a color and text were passed.
        String defaultName = ItemNameFormatter.getDefaultName();

        try {
            Path updatedSvgDocumentResource = Paths.get(resources.resolve(STRINGS[30], false));
            Locator documentLocator = Locator.of(Scope.APP_PACKAGE, updatedSvgDocumentResource);
            Resource svgDocumentResource = Resolver.instance.resolve(documentLocator);
            Document document = parseDocument(svgDocumentResource);
            if (document == null) {
                Log.logger.error(STRINGS[11], svgDocumentResource);
                return null;
            }

            // Look up the element and set its attributes
            Element svgEl = document.getDocumentElement();
            Element fgEl  = XmlReader.findById(svgEl, elementId);
            if (fgEl != null) {
                // This attribute is set on every found element before color and text are
                // considered.
                fgEl.setAttribute(STRINGS[19], STRINGS[3]);

                // Apply the color if passed in
                if (color != null) {
                    fgEl.setAttribute(STRINGS[8], Checks.colorToHex(color));
                }

                // The fallback runs when no color is passed or when defaultName is null. Example:
                // with a color and a null defaultName, the color attribute is set above and this
                // attribute is set as well.
                if (color == null || defaultName == null) {
                    String value = STRINGS[10];
                    fgEl.setAttribute(STRINGS[21], value);
                }

                // Apply the text if passed in
                if (text != null) {
                    fgEl.setAttribute(STRINGS[5], text);
                }
                // Runs when text is null or defaultName is null, so this attribute is emptied even
                // if text was applied just above. The error is logged only in the defaultName
                // case.
                if (text == null || defaultName == null) {
                    fgEl.setAttribute(STRINGS[2], "");
                    if (defaultName == null) {
                        Log.logger.error(STRINGS[6], elementId);
                    }
                }
            } else {
                // A missing element is logged, but the unmodified document is still rasterized.
                Log.logger.error(STRINGS[6], elementId);
            }
            image = rasterize(width, height, null, document);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return image;
    }

    /**
     * Returns null when the resource is unavailable or parsing throws. normalize merges adjacent
     * text nodes before any element lookup.
     */
    private static Document parseDocument(Resource resource) {
        try {
            SAXSVGDocumentFactory factory = createFactory();
            if (factory == null || !resource.isAvailable()) {
                return null;
            }
            Document document = factory.createDocument(null, new StringReader(resource.getText()));
            document.normalize();
            return document;
        } catch (Exception e) {
            Log.logger.error(STRINGS[0]);
            Log.logger.error(Log.stackTrace(e));
        }
        return null;
    }

    // Strings
    private static final String[] STRINGS;

    // Decode the string table, which is stored in two parts with different keys
    static {
        // The first part starts with chunk length 34 and key 52. When it runs out, lastPart
        // switches to the second part with chunk length 7 and key 74, and its strings are appended
        // to the same table.
        String[] stringTable = new String[31];
        int strTableIdx = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 34;
        int key = 52;
        boolean lastPart = false;
        int currentIdx = -1;
        while (true) {
            currentIdx++;
            char[] charTable = data.substring(currentIdx, currentIdx + chunkLength).toCharArray();
            int charTableIdx = 0;
            do {
                int mask;
                switch (charTableIdx % 7) {
                    case 0: mask = 1; break;
                    case 1: mask = 42; break;
                    case 2: mask = 15; break;
                    case 3: mask = 73; break;
                    case 4: mask = 5; break;
                    case 5: mask = 7; break;
                    default: mask = 102; break;
                }
                // Worked value: at position 3 with the first key, the char is XORed with 52 ^ 73 =
                // 125.
                charTable[charTableIdx] = (char) (charTable[charTableIdx] ^ (key ^ mask));
                charTableIdx++;
            } while (charTableIdx < charTable.length);
            stringTable[strTableIdx++] = new String(charTable).intern();
            currentIdx += chunkLength;
            // The char right after each chunk is read as the next chunk's length, and the
            // increment at the top of the loop skips over it.
            if (currentIdx < dataLength) {
                chunkLength = data.charAt(currentIdx);
            } else if (!lastPart) {
                data = "";
                dataLength = data.length();
                chunkLength = 7;
                currentIdx = -1;
                key = 74;
                lastPart = true;
            } else {
                break;
            }
        }
        // resources is built only after the table is complete, because its argument is a table
        // entry.
        STRINGS = stringTable;
        resources = new ExtensionFilter(STRINGS[22]);
    }
}
