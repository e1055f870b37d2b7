/*
 * Measures string width and height using the font and font render context captured from a
 * Graphics2D at construction. Font is immutable, so changing that Graphics2D's font later does not
 * affect this measurer.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class TextMeasurer {

    private Font fontInfo;
    private FontRenderContext fontMetrics;

    public TextMeasurer(Graphics2D g) {
        fontInfo = g.getFont();
        fontMetrics = g.getFontRenderContext();
    }

    /**
     * Both measurements use the logical bounds from getStringBounds.
     */
    private Rectangle2D getBounds(String s) {
        return fontInfo.getStringBounds(s, fontMetrics);
    }

    public double measureWidth(String s) {
        Rectangle2D bounds = getBounds(s);
        return bounds.getWidth();
    }

    public double measureHeight(String s) {
        Rectangle2D bounds = getBounds(s);
        return bounds.getHeight();
    }
}
