package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.storage.ResourceLoaders;
import app.storage.ResourceLocation;
import app.storage.ResourceScope;
import app.storage.TextSource;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StaticSvgRenderer {
  private static final FileNameResolver decoder;
  private static final String[] strings;

  static {
    String[] decoded = new String[31];
    int count = decodeSegment(decoded, 0, "", '\u0018', 91);
    decodeSegment(decoded, count, "", '\u0004', 76);
    strings = decoded;
    decoder = new FileNameResolver(strings[5]);
  }

  private StaticSvgRenderer() {}

  // Each chunk is XOR-masked; chunks after the first are prefixed with their length as a char.
  private static int decodeSegment(String[] target, int index, String data, int firstLength, int key) {
    int position = -1;
    int length = firstLength;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + length).toCharArray();
      int i = 0;
      do {
        chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
        i++;
      } while (i < chars.length);
      target[index++] = new String(chars).intern();
      position += length;
      if (position >= data.length()) {
        return index;
      }
      length = data.charAt(position);
    }
  }

  private static int maskAt(int i) {
    switch (i % 7) {
      case 0:
        return 93;
      case 1:
        return 110;
      case 2:
        return 69;
      case 3:
        return 3;
      case 4:
        return 126;
      case 5:
        return 94;
      default:
        return 93;
    }
  }

  private static BufferedImage rasterize(int w, int h, Color bg, Document doc) {
    UserAgentAdapter ua = new UserAgentAdapter();
    BridgeContext ctx = new BridgeContext(ua);
    GVTBuilder b = new GVTBuilder();
    GraphicsNode gvt = b.build(ctx, doc);
    Dimension2D dims = ctx.getDocumentSize();
    double docH = dims.getHeight();
    double docW = dims.getWidth();
    BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = (Graphics2D) out.getGraphics();
    if (bg != null) {
      g2.setColor(bg);
      g2.fillRect(0, 0, w, h);
    }
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    double xScale = (double) w / docW;
    double yScale = (double) h / docH;
    double scale = Math.min(xScale, yScale);
    g2.scale(scale, scale);
    g2.translate(0, 0);
    gvt.paint(g2);
    g2.dispose();
    return out;
  }

  public static BufferedImage renderUrl(URL url, int width, int height) {
   return renderUrlStyled(url, width, height, null, null);
  }

  /**
   * Render at square size.
   * @param url svg url
   * @param size svg size
   * @return image
   */
  public static BufferedImage renderUrlSquare(URL url, int size) {
   return renderUrlStyled(url, size, size, null, null);
  }

  /**
   * Render string at square size.
   * @param url svg url
   * @param size svg size
   * @return image
   */
  public static BufferedImage renderUrlStringSquare(String url, int size) {
    URL actual = null;
    try {
      actual = new URL(url);
    } catch (MalformedURLException exception) {
      Log2.logger.error(strings[14]);
      return null;
    }
    return renderUrlStyled(actual, size, size, null, null);
  }

  /**
   * Render an SVG loaded from a URL.
   * @param url svg url
   * @param width svg width
   * @param height svg height
   * @param fg color filled behind the image, or null
   * @param bg not used
   * @return image
   */
  public static BufferedImage renderUrlStyled(URL url, int width, int height, Color fg, String bg) {
    try {
      if (url == null) return null;
      Log2.logger.info(strings[24], () -> System.getProperty(strings[9]));
      System.setProperty(strings[27], strings[11]);
      SAXSVGDocumentFactory factory = createFactory();
      if (factory == null) return null;
      Document document = factory.createDocument(url.toString());
      String textValue = "";
      final Node style = document.getElementsByTagName(strings[10]).item(0);
      boolean exists = style != null;
      if (exists) textValue = document.getElementsByTagName(strings[13]).item(0).getTextContent();
      String platform = BaseConfig.getPlatform();
      if (platform == null) platform = strings[15];
      if (platform.contains(strings[30]) || platform.contains(strings[23]))
        textValue = textValue.replace(strings[7], strings[28]).replace(strings[1], strings[12]);
      else
        textValue = textValue.replace(strings[8], strings[21]).replace(strings[16], strings[17]);
      if (exists) {
        document.getElementsByTagName(strings[13]).item(0).setTextContent(textValue);
      }
      return rasterize(width, height, fg, document);
    } catch (IOException exception) {
      Log2.logger.error(strings[0] + url);
      Log2.logger.error(exception);
    }
    return null;
  }

  private static SAXSVGDocumentFactory createFactory() {
    String parser = XMLResourceDescriptor.getXMLParserClassName();
    return new SAXSVGDocumentFactory(parser);
  }

  private static Document parseDocument(TextSource resource) {
    try {
      SAXSVGDocumentFactory factory = createFactory();
      if (factory == null) return null;
      if (!resource.exists()) return null;
      Document doc = factory.createDocument(null, new StringReader(resource.getText()));
      doc.normalize();
      return doc;
    } catch (Exception exception) {
      Log2.logger.error(strings[6]);
      Log2.logger.error(Log2.stackTraceToString(exception));
    }
    return null;
  }

  public static BufferedImage renderElement(String key, Color fill, String stroke) {
    return renderElementSized(key, fill, stroke, 200, 200);
  }

  public static BufferedImage renderElementSized(String key, Color fill, String stroke, int width, int height) {
    boolean debug = FeatureFlags2.isEnabled();
    try {
      String path = decoder.resolve(strings[25], false);
      Path filePath = Paths.get(path);
      ResourceLocation loc = ResourceLocation.of(ResourceScope.APP_PACKAGE, filePath);
      TextSource resource = ResourceLoaders.Platform2.load(loc);
      Document doc = parseDocument(resource);
      if (doc == null) {
        Log2.logger.error(strings[20], resource);
        return null;
      }
      Element el = DomHelper.findElement(doc.getDocumentElement(), key);
      if (el != null) {
        el.setAttribute(strings[3], strings[22]);
        if (fill != null) {
          el.setAttribute(strings[29], CollectionUtil.toHex(fill));
        }
        if (fill == null || debug) {
          el.setAttribute(strings[18], strings[19]);
        }
        if (stroke != null) {
          el.setAttribute(strings[26], stroke);
        }
        if (stroke == null || debug) {
          el.setAttribute(strings[2], "");
          if (debug) {
            Log2.logger.error(strings[4], key);
          }
        }
      } else {
        Log2.logger.error(strings[4], key);
      }
      return rasterize(width, height, null, doc);
    } catch (Exception e) {
      Log2.logger.error(Log2.stackTraceToString(e));
    }
    return null;
  }
}
