/*
 * Wraps a BufferedImage with its Priority pixel format and offers copying, scaling, overlaying,
 * converting, sampling and plotting. Static factories return null for a null image and otherwise
 * build new buffers. Scaling and copying draw into fresh images of the source's type, with
 * TYPE_CUSTOM replaced by TYPE_INT_ARGB so that a concrete type can be constructed. plot writes
 * into the wrapped image in place, so buffers that share one image see each other's plots.
 */
package app.core;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import unnamed.Pixel;

/** A BufferedImage together with the pixel format it is read in. */
public class ImageBuffer {

	private final BufferedImage image;
	private final Priority format;

	public ImageBuffer(BufferedImage image, Priority format) {
		this.image = image;
		// A null format is replaced by the one read from the image's colour model, so the format
		// field is never null.
		this.format = format == null ? Priority.of(image) : format;
	}

	public ImageBuffer(ImageBuffer other) {
		// Shares the other buffer's image rather than copying it; createCopy gives independent
		// pixels.
		this(other.image, other.format);
	}

	/**
	 * Returns null instead of a buffer when there is no image, so callers must check.
	 */
	public static ImageBuffer of(BufferedImage image, Priority format) {
		return image == null ? null : new ImageBuffer(image, format);
	}

	public static ImageBuffer of(BufferedImage image, ImageScale scale) {
		return wrap(image, scale);
	}

	public static ImageBuffer wrap(BufferedImage image, ImageScale scale) {
		if (image == null)
			return null;
		ImageBuffer buffer = new ImageBuffer(image, Priority.of(image));
		// A factor of exactly 1.0 (DEFAULT and NORMAL) returns the image unscaled; HALF goes
		// through scaled with smooth interpolation.
		if (scale == null || scale.getFactor() == 1.0)
			return buffer;
		// The target width is the rounded product, e.g. a 1001-pixel-wide image at HALF becomes
		// Math.round(500.5) = 501 pixels; scaled derives the height from it.
		return scaled(buffer, (int) Math.round(image.getWidth() * scale.getFactor()), true);
	}

	public static ImageBuffer create(BufferedImage image, Priority format) {
		return of(image, format);
	}

	public static ImageBuffer fromImage(BufferedImage image, Priority format) {
		return of(image, format);
	}

	/**
	 * Keeps the same image object and only swaps the format label; a null format falls back to the
	 * image's own through the constructor.
	 */
	public static ImageBuffer withFormat(ImageBuffer buffer, Priority format) {
		return buffer == null ? null : new ImageBuffer(buffer.image, format);
	}

	/** Draws the overlay over a copy of the base, stretched to the base size. */
	public static ImageBuffer combine(ImageBuffer base, ImageBuffer overlay) {
		// A missing side yields the other one unchanged, and two nulls give null.
		if (base == null)
			return overlay;
		if (overlay == null)
			return base;
		// The base is copied first so its own pixels stay as they were.
		BufferedImage result = copyImage(base.image);
		Graphics2D g = result.createGraphics();
		// The overlay is stretched to the full base size whatever its aspect ratio, and drawn with
		// the default source-over rule, so its alpha decides how much of the base shows through.
		g.drawImage(overlay.image, 0, 0, result.getWidth(), result.getHeight(), null);
		g.dispose();
		// The result keeps the base's format, not the overlay's.
		return new ImageBuffer(result, base.format);
	}

	public static ImageBuffer copyOf(ImageBuffer source, boolean deep) {
		if (source == null)
			return null;
		// A shallow copy shares the image, so later plots show in both buffers.
		return new ImageBuffer(deep ? copyImage(source.image) : source.image, source.format);
	}

	public static ImageBuffer scaled(ImageBuffer source, int width, boolean smooth) {
		// A null source or a width of zero or less returns the source itself, unscaled.
		if (source == null || width <= 0)
			return source;
		// Height keeps the aspect ratio and is at least 1: 640x480 scaled to width 320 gives
		// round(480*320/640) = 240, while a 1000x1 strip at width 100 gives round(0.1) = 0, raised
		// to 1.
		int height = Math.max(1, (int) Math.round((double) source.height() * width / source.width()));
		BufferedImage result = new BufferedImage(width, height, imageType(source.image));
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth
				? RenderingHints.VALUE_INTERPOLATION_BILINEAR
				: RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(source.image, 0, 0, width, height, null);
		g.dispose();
		return new ImageBuffer(result, source.format);
	}

	private static int imageType(BufferedImage image) {
		int type = image.getType();
		// BufferedImage cannot be constructed with TYPE_CUSTOM, so such images are copied as ARGB
		// instead.
		return type == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : type;
	}

	private static BufferedImage copyImage(BufferedImage source) {
		BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), imageType(source));
		Graphics2D g = copy.createGraphics();
		g.drawImage(source, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * Returns the wrapped image itself, not a copy, so changes to it write through to this buffer.
	 */
	public BufferedImage getImage() {
		return image;
	}

	public BufferedImage toImage() {
		return image;
	}

	public Priority getFormat() {
		return format;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int width() {
		return getWidth();
	}

	public int height() {
		return getHeight();
	}

	public boolean isValid() {
		return image != null && image.getWidth() > 0 && image.getHeight() > 0;
	}

	public ImageBuffer createCopy() {
		return copyOf(this, true);
	}

	public ImageBuffer scaleToWidth(int width, boolean smooth) {
		return scaled(this, width, smooth);
	}

	/** Converts to the given BufferedImage type, to grey when asked. */
	public ImageBuffer convert(int type, boolean gray) {
		// gray overrides the requested type; otherwise type must be a predefined BufferedImage
		// type other than TYPE_CUSTOM or construction fails.
		int target = gray ? BufferedImage.TYPE_BYTE_GRAY : type;
		BufferedImage result = new BufferedImage(getWidth(), getHeight(), target);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		// For colour the format is re-read from the new image, so converting to TYPE_INT_ARGB
		// labels it RGBA.
		return new ImageBuffer(result, gray ? Priority.GRAY : Priority.of(result));
	}

	/** The luminance of a pixel, between 0 and 1. */
	public double getSample(int x, int y) {
		// getRGB gives packed ARGB in the default sRGB model whatever the image type; the alpha
		// byte is ignored here.
		int rgb = image.getRGB(x, y);
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;
		// The weights sum to 1, so white (255, 255, 255) gives 1.0 and pure red gives 0.299.
		return (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
	}

	public double valueAt(int x, int y) {
		return getSample(x, y);
	}

	public Pixel getPixel(int x, int y) {
		// Arguments go to Pixel as format, packed ARGB value, height, then width, in that order.
		return new Pixel(format, image.getRGB(x, y), getHeight(), getWidth());
	}

	public Style2 getTile(int x, int y) {
		return tileAt(image, format, x, y);
	}

	/** The style of the tile under a pixel; null outside the image. */
	protected Style2 tileAt(BufferedImage source, Priority sourceFormat, int x, int y) {
		// Every in-bounds pixel gets STANDARD here; subclasses may override this protected hook to
		// vary by position.
		if (source == null || x < 0 || y < 0 || x >= source.getWidth() || y >= source.getHeight())
			return null;
		return Style2.STANDARD;
	}

	/** Plots a point given in unit coordinates (x, y in [0, 1]) with the style's colour and size. */
	public void plot(double x, double y, double z, Style style) {
		// Unit coordinates map onto the first and last pixel: x = 1 on a 101-pixel-wide image
		// gives column 100.
		int px = (int) Math.round(x * (getWidth() - 1));
		int py = (int) Math.round(y * (getHeight() - 1));
		// A null style draws one opaque white pixel; sizes below 1 are raised to 1.
		int size = style == null ? 1 : Math.max(1, style.getSize());
		int rgb = style == null ? 0xFFFFFFFF : style.getColor().getRGB();
		for (int dx = 0; dx < size; dx++)
			for (int dy = 0; dy < size; dy++) {
				// The square is centred on the point: for size 3 the offsets run -1..1, for size 2
				// they run -1..0, so even sizes lean up and left.
				int ix = px + dx - size / 2;
				int iy = py + dy - size / 2;
				// Pixels outside the image are skipped, so points near the edges are clipped
				// instead of throwing.
				if (ix >= 0 && iy >= 0 && ix < getWidth() && iy < getHeight())
					image.setRGB(ix, iy, rgb);
			}
	}
}
