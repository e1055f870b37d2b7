/*
 * Static image helpers built on ImageIO and Java 2D: reading from files, paths, URLs and class
 * path resources; writing by ImageFormat; and conversions such as copy, crop, resize, rotate, gray
 * and tiling, plus a Java 3D texture. Readers and writers log I/O failures at warn level and
 * return null or false instead of throwing, and most read methods give null for null input. Many
 * public methods only forward to load, write, resize or convert, so behavior changes belong in
 * those.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.function.BiPredicate;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point2i;

public class ImageLoader {
	private static final Logger LOGGER = LogManager.getLogger(ImageLoader.class);
	/**
	 * Longest side, in pixels, of the images createPreview returns.
	 */
	private static final int PREVIEW_SIZE = 256;

	public static void initialize() {
		// Without the cache, ImageIO buffers streams in memory rather than in temporary files. The
		// plugin scan registers readers and writers found on the class path, which widens what the
		// load and write methods accept.
		ImageIO.setUseCache(false);
		ImageIO.scanForPlugins();
	}

	public static BufferedImage read(Path path) {
		return path != null ? load(path.toFile()) : null;
	}

	public static BufferedImage load(File file) {
		try {
			// Missing paths and folders give null without reaching ImageIO; ImageIO.read itself
			// gives null when no reader recognizes the file.
			return file != null && file.isFile() ? ImageIO.read(file) : null;
		} catch (IOException e) {
			LOGGER.warn(file + ": " + e.getMessage());
			return null;
		}
	}

	public static BufferedImage load(String path) {
		return path != null ? load(new File(path)) : null;
	}

	public static BufferedImage load(URL url) {
		try {
			return url != null ? ImageIO.read(url) : null;
		} catch (IOException e) {
			LOGGER.warn(url + ": " + e.getMessage());
			return null;
		}
	}

	/** An image resource next to the given class. */
	public static BufferedImage load(Class<?> owner, String name) {
		// Class.getResource resolves a relative name inside the owner's package and a name with a
		// leading slash from the class path root. A resource that is not found reaches load(URL)
		// as null and gives null.
		return name != null ? load(owner.getResource(name)) : null;
	}

	public static BufferedImage loadIcon(Class<?> owner, String name) {
		return load(owner, name);
	}

	public static BufferedImage loadImage(Class<?> owner, String name) {
		return load(owner, name);
	}

	/** An image resource of the class path. */
	public static BufferedImage resource(String name) {
		if (name == null) {
			return null;
		}
		// The class loader takes names from the class path root, without a leading slash.
		try (InputStream in = ImageLoader.class.getClassLoader().getResourceAsStream(name)) {
			return in != null ? ImageIO.read(in) : null;
		} catch (IOException e) {
			LOGGER.warn(name + ": " + e.getMessage());
			return null;
		}
	}

	public static BufferedImage readImage(BufferedImage image) {
		// Always redraws into a new ARGB image, even when the input is already ARGB, so the result
		// can be changed without affecting the argument.
		return image != null ? convert(image, true, BufferedImage.TYPE_INT_ARGB) : null;
	}

	/** Width and height of an image file, read from its header. */
	public static Dimension readSize(File file) {
		// Only the header of the first image is read; pixels are not decoded. The result is null
		// when the file cannot be opened as a stream, no reader fits, or reading fails.
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			if (in == null) {
				return null;
			}
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				return null;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				// The reader is released even when getWidth or getHeight throws.
				reader.dispose();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static Dimension readDimensions(File file) {
		return readSize(file);
	}

	public static boolean write(BufferedImage image, File file, ImageFormat format) {
		if (image == null || file == null) {
			return false;
		}
		// Without a format, the file's extension decides; PNG is used when the extension is
		// missing or unknown.
		ImageFormat f = format != null ? format : ImageFormat.forFile(file);
		// JPEG has no alpha channel, so images with alpha are first flattened onto white by toRgb.
		BufferedImage out = f == ImageFormat.JPG && image.getColorModel().hasAlpha() ? toRgb(image) : image;
		try {
			// The absolute form gives a bare file name a parent, the working directory, so missing
			// folders can be created for any path.
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				Files.createDirectories(parent.toPath());
			}
			// ImageIO.write returns false when no writer exists for the format name.
			return ImageIO.write(out, f.formatName(), file);
		} catch (IOException e) {
			LOGGER.warn(file + ": " + e.getMessage());
			return false;
		}
	}

	public static boolean write(BufferedImage image, Path path, ImageFormat format) {
		// A null path gives false here instead of an exception.
		return path != null && write(image, path.toFile(), format);
	}

	public static boolean writeToFile(BufferedImage image, File file, ImageFormat format) {
		return write(image, file, format);
	}

	public static boolean writeToPath(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path.toFile(), format);
	}

	public static boolean writeImage(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path.toFile(), format);
	}

	public static boolean save(BufferedImage image, Path path, ImageFormat format) {
		return write(image, path.toFile(), format);
	}

	public static boolean save(BufferedImage image, File file) {
		return write(image, file, ImageFormat.forFile(file));
	}

	public static boolean save(BufferedImage image, Path path) {
		return save(image, path.toFile());
	}

	public static boolean save(BufferedImage image, String path, ImageFormat format) {
		return write(image, new File(path), format);
	}

	/** Writes a debugging image under the given name into the temporary directory. */
	public static boolean writeDebugImage(BufferedImage image, String name) {
		// Any extension of the name is replaced with ".png", so "mask.jpg" is written as
		// "mask.png".
		return write(image, new File(System.getProperty("java.io.tmpdir"), ImageFormat.PNG.toFileName(name, true)),
				ImageFormat.PNG);
	}

	/** Writes the image into the directory under the name; a positive index is added to the name. */
	public static boolean saveImage(BufferedImage image, Path directory, String name, int index) {
		// The format comes from the name's extension, and the index goes before it. "scan.jpg"
		// with index 3 gives format JPG, base "scan_3" and file "scan_3.jpg". "scan" with index 0
		// has no extension and becomes "scan.png".
		ImageFormat format = ImageFormat.forFile(new File(name));
		String base = name;
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			base = name.substring(0, dot);
		}
		if (index > 0) {
			base = base + "_" + index;
		}
		return write(image, directory.resolve(format.toFileName(base, false)).toFile(), format);
	}

	/**
	 * Writes an image of indices (one per cell of {@code cellSize} pixels) as PNG: each index gets its own color, or a
	 * gray level when {@code gray} is set; index 0 stays black.
	 */
	public static boolean saveIndexImage(int[] indices, int cellSize, int width, int height, Path directory, String name,
			boolean gray) {
		// max starts at 1, so the gray division below never divides by zero. It must be found over
		// all indices before any cell is drawn.
		int max = 1;
		for (int index : indices) {
			max = Math.max(max, index);
		}
		BufferedImage image = new BufferedImage(width * cellSize, height * cellSize, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				// Cells past the end of the array count as index 0 and stay black.
				int index = i < indices.length ? indices[i] : 0;
				int rgb;
				if (index == 0) {
					rgb = 0;
				} else if (gray) {
					// Example: with max 4, index 2 gives level 255 * 2 / 4 = 127.
					int level = 255 * index / max;
					rgb = level << 16 | level << 8 | level;
				} else {
					// Stepping the hue by 0.618034 per index keeps neighboring indices far apart
					// in hue: index 1 gives 0.618 and index 2 gives 0.236. The mask drops the
					// alpha byte that HSBtoRGB sets.
					rgb = Color.HSBtoRGB((index * 0.618034f) % 1f, 0.8f, 1f) & 0xffffff;
				}
				// Fills this cell's whole cellSize by cellSize block with one color.
				for (int dy = 0; dy < cellSize; dy++) {
					for (int dx = 0; dx < cellSize; dx++) {
						image.setRGB(x * cellSize + dx, y * cellSize + dy, rgb);
					}
				}
			}
		}
		// ".png" is appended even when the name already has an extension, so "labels.png" becomes
		// "labels.png.png".
		return write(image, directory.resolve(ImageFormat.PNG.toFileName(name, false)).toFile(), ImageFormat.PNG);
	}

	public static void check(BufferedImage image, String message) {
		// A null image, or one of zero width or height, raises an IllegalStateException with the
		// given message.
		if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
			throw new IllegalStateException(message);
		}
	}

	public static BufferedImage convert(BufferedImage image) {
		return convert(image, true, BufferedImage.TYPE_INT_ARGB);
	}

	/** The image drawn into a new image of the given type; without {@code always} an image of that type is returned as it is. */
	public static BufferedImage convert(BufferedImage image, boolean always, int type) {
		if (!always && image.getType() == type) {
			// Returns the input instance itself, so caller and result share pixels.
			return image;
		}
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(),
				type == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : type);
		Graphics2D g = result.createGraphics();
		try {
			g.drawImage(image, 0, 0, null);
		} finally {
			g.dispose();
		}
		return result;
	}

	public static BufferedImage copy(BufferedImage image) {
		// Copies the raster under the same color model, so custom and indexed types keep their
		// exact layout; convert, by contrast, redraws into a standard type. The copy shares no
		// pixels with the input.
		WritableRaster raster = image.getColorModel().createCompatibleWritableRaster(image.getWidth(),
				image.getHeight());
		image.copyData(raster);
		return new BufferedImage(image.getColorModel(), raster, image.isAlphaPremultiplied(), null);
	}

	public static BufferedImage copyImage(BufferedImage image) {
		return copy(image);
	}

	public static BufferedImage toRgb(BufferedImage image) {
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		try {
			// White is filled in first so transparent pixels end up white, not black, once alpha
			// is dropped.
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.drawImage(image, 0, 0, null);
		} finally {
			g.dispose();
		}
		return result;
	}

	/** Gray levels by luminance; with {@code keepAlpha} the transparency is kept. */
	public static BufferedImage toGray(BufferedImage image, boolean keepAlpha) {
		int w = image.getWidth();
		int h = image.getHeight();
		BufferedImage result = new BufferedImage(w, h,
				keepAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				// Alpha plays no part in the level. The weights are the ITU-R BT.601 luma weights,
				// so pure red (255, 0, 0) gives 0.299 * 255, rounded to 76.
				int r = argb >> 16 & 0xff;
				int g = argb >> 8 & 0xff;
				int b = argb & 0xff;
				int level = (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
				int alpha = keepAlpha ? argb >>> 24 : 0xff;
				result.setRGB(x, y, alpha << 24 | level << 16 | level << 8 | level);
			}
		}
		return result;
	}

	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		int x0 = Math.max(0, x);
		int y0 = Math.max(0, y);
		// The origin is clamped to the image and the size is cut to what remains. On a 100x80
		// image, crop(-10, 70, 50, 50) gives x0 0, y0 70, width 50 and height 10. The copy
		// detaches the result from the source, because getSubimage shares pixels.
		int w = Math.min(width, image.getWidth() - x0);
		int h = Math.min(height, image.getHeight() - y0);
		return copy(image.getSubimage(x0, y0, w, h));
	}

	/** The centered part of the given size. */
	public static BufferedImage crop(BufferedImage image, int width, int height) {
		// A 100-pixel-wide image cropped to width 60 starts at x 20. A size larger than the image
		// gives a negative origin, which the crop above clamps to 0.
		return crop(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
	}

	public static BufferedImage resize(BufferedImage image, int width, int height) {
		// Keeps the image's own type; a TYPE_CUSTOM image is resized into ARGB.
		return resizeWithType(image, width, height, image.getType());
	}

	/** The image scaled into a new image of the given type (TYPE_CUSTOM: the image's own type, else ARGB). */
	public static BufferedImage resizeWithType(BufferedImage image, int width, int height, int type) {
		int t = type != BufferedImage.TYPE_CUSTOM ? type
				: image.getType() != BufferedImage.TYPE_CUSTOM ? image.getType() : BufferedImage.TYPE_INT_ARGB;
		// Sizes below 1 are raised to 1, because a BufferedImage needs positive dimensions.
		BufferedImage result = new BufferedImage(Math.max(1, width), Math.max(1, height), t);
		Graphics2D g = result.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.drawImage(image, 0, 0, result.getWidth(), result.getHeight(), null);
		} finally {
			g.dispose();
		}
		return result;
	}

	/** Scales the image so that its longer side is {@code maxSize}; smaller images are kept. */
	public static BufferedImage resize(BufferedImage image, int maxSize) {
		if (image == null) {
			return null;
		}
		int longer = Math.max(image.getWidth(), image.getHeight());
		// An image that already fits is returned as the same instance, not copied.
		if (longer <= maxSize) {
			return image;
		}
		// Example: 4000x3000 with maxSize 256 gives f 0.064 and a 256x192 result; the longer side
		// equals maxSize up to rounding.
		double f = (double) maxSize / longer;
		return resize(image, (int) Math.round(image.getWidth() * f), (int) Math.round(image.getHeight() * f));
	}

	public static BufferedImage scale(BufferedImage image, int maxSize) {
		return resize(image, maxSize);
	}

	public static BufferedImage scale(BufferedImage image, Dimension size) {
		return resize(image, size.width, size.height);
	}

	public static BufferedImage createPreview(BufferedImage image) {
		return resize(image, PREVIEW_SIZE);
	}

	/** The image turned by the angle (degrees, clockwise) on a canvas that holds all of it. */
	public static BufferedImage rotate(BufferedImage image, float degrees) {
		double radians = Math.toRadians(degrees);
		// Absolute sine and cosine give the bounding box for any angle. A 200x100 image turned 90
		// degrees needs a 100x200 canvas; turned 45 degrees it needs about 212x212.
		double sin = Math.abs(Math.sin(radians));
		double cos = Math.abs(Math.cos(radians));
		int w = image.getWidth();
		int h = image.getHeight();
		int nw = (int) Math.round(w * cos + h * sin);
		int nh = (int) Math.round(h * cos + w * sin);
		BufferedImage result = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			AffineTransform t = new AffineTransform();
			// The transform applies to the image in reverse order: its center moves to the origin,
			// it turns there, then it moves to the canvas center, so it stays centered. With y
			// pointing down, a positive angle turns clockwise.
			t.translate(nw / 2.0, nh / 2.0);
			t.rotate(radians);
			t.translate(-w / 2.0, -h / 2.0);
			g.drawImage(image, t, null);
		} finally {
			g.dispose();
		}
		return result;
	}

	/**
	 * Hands each tile of the given size (the last ones smaller) with its tile position to the consumer; stops at the
	 * first tile it refuses when {@code stopOnFailure} is set. True when all tiles were accepted.
	 */
	public static boolean forEachTile(BufferedImage image, int tileSize, boolean stopOnFailure,
			BiPredicate<Point2i, BufferedImage> consumer) {
		boolean all = true;
		// Tiles run row by row, left to right. On a 300-pixel-wide image with tileSize 128, the
		// columns start at 0, 128 and 256, and the last one is 44 pixels wide.
		for (int ty = 0; ty * tileSize < image.getHeight(); ty++) {
			for (int tx = 0; tx * tileSize < image.getWidth(); tx++) {
				int x = tx * tileSize;
				int y = ty * tileSize;
				// getSubimage shares pixels with the image, so a consumer that draws into a tile
				// also changes the source image.
				BufferedImage tile = image.getSubimage(x, y, Math.min(tileSize, image.getWidth() - x),
						Math.min(tileSize, image.getHeight() - y));
				if (!consumer.test(new Point2i(tx, ty), tile)) {
					all = false;
					// Without stopOnFailure, every tile is still visited and only the result
					// records the refusal.
					if (stopOnFailure) {
						return false;
					}
				}
			}
		}
		return all;
	}

	/** The raster's pixel array (int[], byte[], ... after the image type). */
	public static Object getPixelData(BufferedImage image) {
		// Copies all pixels in the raster's transfer type, e.g. an int array with one packed pixel
		// per element for TYPE_INT_ARGB.
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	public static Object getPixels(BufferedImage image) {
		return getPixelData(image);
	}

	public static int getAlpha(Color color) {
		return color.getAlpha();
	}

	/** A color from blue (0) over green to red (1). */
	public static Color colorFor(float value) {
		// NaN counts as 0, and values outside 0 to 1 are clamped. The hue runs from 2/3 (blue) at
		// 0, through 1/3 (green) at 0.5, to 0 (red) at 1.
		float v = Math.max(0f, Math.min(1f, Float.isNaN(value) ? 0f : value));
		return Color.getHSBColor((1f - v) * 2f / 3f, 1f, 1f);
	}

	public static void drawLine(Graphics2D g, Point2d from, Point2d to, Color color, Stroke stroke, String label) {
		// Color and stroke are saved and restored so the caller's Graphics2D is left as it was;
		// other settings, such as the font, are not touched.
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		g.setColor(color);
		g.setStroke(stroke != null ? stroke : new BasicStroke(1f));
		g.draw(new Line2D.Double(from.x, from.y, to.x, to.y));
		if (label != null) {
			// The label's baseline starts at the midpoint of the line.
			g.drawString(label, (float) ((from.x + to.x) / 2), (float) ((from.y + to.y) / 2));
		}
		g.setColor(oldColor);
		g.setStroke(oldStroke);
	}

	public static Texture toTexture(BufferedImage image) {
		// Builds a Java 3D texture from the image through TextureLoader.
		return new TextureLoader(image).getTexture();
	}
}
