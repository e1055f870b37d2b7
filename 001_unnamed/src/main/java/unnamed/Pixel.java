/*
 * Holds a colour with a Priority format and an image size. The format's hasAlpha decides whether
 * alpha is kept or the colour is forced opaque. The focal constructor gives colour 0, a 1x1 image
 * and a size of at least 1. evaluate blends two ARGB colours channel by channel.
 */
package unnamed;

import java.awt.Color;

import app.core.Priority;
import app.core.Style;

public class Pixel {

	private final Priority format;
	private final int rgb;
	private final int size;
	private final int height;
	private final int width;

	public Pixel(Priority format, float focal) {
		this.format = format;
		this.rgb = 0;
		// Rounds to the nearest whole size, at least 1: focal 0.4 rounds to 0 and is raised to 1,
		// while 2.5 gives 3.
		this.size = Math.max(1, Math.round(focal));
		this.height = 1;
		this.width = 1;
	}

	public Pixel(Priority format, int rgb, int height, int width) {
		this.format = format;
		this.rgb = rgb;
		this.size = 1;
		this.height = height;
		this.width = width;
	}

	public int size() {
		return size;
	}

	public int getRGB() {
		// Without an alpha format, OR-ing 0xFF000000 makes the colour opaque, e.g. 0x00123456
		// becomes 0xFF123456.
		return format != null && format.hasAlpha() ? rgb : rgb | 0xFF000000;
	}

	public Color getColor() {
		return new Color(getRGB(), format != null && format.hasAlpha());
	}

	public Priority getFormat() {
		return format;
	}

	public int getImageHeight() {
		return height;
	}

	public int getImageWidth() {
		return width;
	}

	public int sample(double u, double v, Priority priority, Style style) {
		// A style's colour replaces the stored rgb; u and v are not read.
		int color = style != null ? style.getColor().getRGB() : rgb;
		return priority != null && priority.hasAlpha() ? color : color | 0xFF000000;
	}

	/** Blends the two colours: the weight of the foreground is x, clamped to [0, 1], divided by the divisor when above 1. */
	public static int evaluate(Priority priority, double divisor, double x, double y, int fgColor, int bgColor) {
		double w = Math.max(0.0, Math.min(1.0, x));
		// For example, x 0.5 with divisor 2 gives w 0.25, so foreground 200 over background 100
		// blends to round(50 + 75) = 125.
		if (divisor > 1.0)
			w /= divisor;
		// The unsigned shift keeps the alpha byte from being sign-extended; the other channels are
		// masked to 0xFF after shifting.
		int a = blend(fgColor >>> 24, bgColor >>> 24, w);
		int r = blend((fgColor >> 16) & 0xFF, (bgColor >> 16) & 0xFF, w);
		int g = blend((fgColor >> 8) & 0xFF, (bgColor >> 8) & 0xFF, w);
		int b = blend(fgColor & 0xFF, bgColor & 0xFF, w);
		if (priority == null || !priority.hasAlpha())
			a = 0xFF;
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	private static int blend(int fg, int bg, double w) {
		return (int) Math.round(fg * w + bg * (1 - w));
	}
}
