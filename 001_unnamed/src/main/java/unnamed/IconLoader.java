/*
 * Every icon lookup funnels into load(dir, name, size). It builds a resource path, reads the image
 * through loadImage, scales it to a square and caches the icon in a concurrent map keyed by path
 * and size. The other icon methods only forward to it. Misses are not cached, so a missing icon is
 * looked up again on each request.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/** Loads images and icons from the class path; a missing resource gives null. */
public final class IconLoader {

	/**
	 * Keys look like "/icons/open.png@16", so the same image at two sizes is cached twice.
	 */
	private static final Map<String, ImageIcon> cache = new ConcurrentHashMap<>();

	private IconLoader() {
	}

	private static String path(String dir, String name) {
		// Example: dir "icons//" and name "open" lose the trailing slashes and become
		// "icons/open". A dot before the last slash, as in "a.b/c", does not count as an
		// extension, so ".png" is still added. The result is "/icons/open.png".
		String p = (dir == null || dir.isEmpty() ? name : dir.replaceAll("/+$", "") + "/" + name);
		if (p.lastIndexOf('.') <= p.lastIndexOf('/')) {
			p += ".png";
		}
		return p.startsWith("/") ? p : "/" + p;
	}

	public static BufferedImage loadImage(String resource) {
		// Runs the resource through path, so a bare name gets a leading slash and ".png". Applying
		// path to a path it already built changes nothing, which is why load can pass its own path
		// here.
		try (InputStream in = IconLoader.class.getResourceAsStream(path(null, resource))) {
			return in == null ? null : ImageIO.read(in);
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}

	public static BufferedImage load(String resource) {
		return loadImage(resource);
	}

	/** The icon {@code dir/name}, scaled to {@code size} pixels square. */
	public static ImageIcon load(String dir, String name, int size) {
		String key = path(dir, name) + "@" + size;
		ImageIcon cached = cache.get(key);
		if (cached != null) {
			return cached;
		}
		BufferedImage image = loadImage(path(dir, name));
		if (image == null) {
			Log.logger.debug("icon not found: " + key);
			return null;
		}
		// Scaling is skipped when the image already has the exact size.
		Image scaled = image.getWidth() == size && image.getHeight() == size ? image
				: image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
		ImageIcon icon = new ImageIcon(scaled);
		// Two threads that miss at the same time both load the icon; the later put wins, and both
		// results are equal.
		cache.put(key, icon);
		return icon;
	}

	public static ImageIcon getIcon(String resource, int size) {
		return load(null, resource, size);
	}

	public static ImageIcon loadIcon(String resource, int size) {
		return load(null, resource, size);
	}

	public static ImageIcon get(String dir, String name, int size) {
		return load(dir, name, size);
	}

	public static ImageIcon getIcon(String dir, String name, int size) {
		return load(dir, name, size);
	}

	public static ImageIcon loadIcon(String dir, String name, int size) {
		return load(dir, name, size);
	}
}
