/*
 * A lazily read image file that also tracks listeners, a user count and attached data. getImage
 * reads the file once under the object's lock, caches it in a volatile field and offers the image
 * to each listener, dropping those that answer false. apply, restore and release count users;
 * release flushes the cached image at zero users, as does setData(null), after which the next
 * getImage reads the file again. A failed read is logged and leaves the image null.
 */
package app.core;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import core.ImageResource;
import core.PictureData;
import unnamed.Illusion;
import unnamed.Log;

public class Picture implements ImageResource, Flags<BufferedImage> {

	/**
	 * Shared instance with no path and no image, so getImage on it always returns null.
	 */
	private static final Picture DEFAULT = new Picture(null);

	private final Path path;
	private volatile BufferedImage image;
	private PictureData data;
	private Illusion owner;
	private int users;
	private final List<Settings<BufferedImage>> listeners = new CopyOnWriteArrayList<>();

	public Picture(Path path) {
		this.path = path;
	}

	public Picture(Path path, BufferedImage image) {
		this.path = path;
		this.image = image;
	}

	public static Picture getDefault() {
		return DEFAULT;
	}

	@Override
	public Path getPath() {
		return path;
	}

	public boolean isEnabled() {
		return path != null || image != null;
	}

	/**
	 * Unlike getImage this does not read; a regular file counts as available even if it later
	 * fails to decode.
	 */
	public boolean isAvailable() {
		return image != null || (path != null && Files.isRegularFile(path));
	}

	@Override
	public boolean isLoaded() {
		return image != null;
	}

	public boolean hasImage() {
		return getImage() != null;
	}

	@Override
	public synchronized BufferedImage getImage() {
		// A read happens only when no image is cached and the path is an existing regular file;
		// ImageIO.read may still return null for an unknown format, in which case listeners get
		// null and the next call retries.
		if (image == null && path != null && Files.isRegularFile(path)) {
			try {
				image = ImageIO.read(path.toFile());
				// Removing during the loop is allowed because the CopyOnWriteArrayList iterator
				// walks a snapshot.
				for (Settings<BufferedImage> listener : listeners) {
					if (!listener.accept(image))
						listeners.remove(listener);
				}
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return image;
	}

	/** The image of the file; fails when it cannot be read. */
	public BufferedImage readImage() {
		BufferedImage img = getImage();
		// Null covers a missing path, a path that is not a regular file, an I/O error already
		// logged and an undecodable format.
		if (img == null)
			throw new UncheckedIOException(new IOException("cannot read image " + path));
		return img;
	}

	public int getWidth() {
		BufferedImage img = getImage();
		return img == null ? 0 : img.getWidth();
	}

	public int getHeight() {
		BufferedImage img = getImage();
		return img == null ? 0 : img.getHeight();
	}

	public BufferedImage get() {
		return getImage();
	}

	public CompletableFuture<BufferedImage> load() {
		return CompletableFuture.supplyAsync(this::getImage);
	}

	public long memoryUsage() {
		BufferedImage img = image;
		if (img == null)
			return 0;
		// Rough byte estimate with bits per pixel divided by 8, at least 1: a 100x50 image at 32
		// bits per pixel gives 100*50*4 = 20000. The width is cast to long before multiplying, so
		// large images do not overflow int.
		return (long) img.getWidth() * img.getHeight() * Math.max(1, img.getColorModel().getPixelSize() / 8);
	}

	public synchronized void flush() {
		if (image != null)
			image.flush();
		image = null;
	}

	public void addListener(Settings<BufferedImage> listener) {
		listeners.add(listener);
	}

	public void removeListener(Settings<BufferedImage> listener) {
		listeners.remove(listener);
	}

	public synchronized void apply(Settings<?> settings) {
		// Each apply counts one user and makes sure the image is read.
		users++;
		getImage();
	}

	public synchronized void restore(Settings<?> settings) {
		// Decrements without going below zero and never flushes; only release frees the image.
		if (users > 0)
			users--;
	}

	public synchronized void release(Settings<?> settings) {
		if (users > 0)
			users--;
		// Also flushes when called with no users, so release on an idle picture drops its cached
		// image.
		if (users == 0)
			flush();
	}

	public Picture attach(Illusion owner) {
		this.owner = owner;
		return this;
	}

	public Illusion getOwner() {
		return owner;
	}

	public void setData(PictureData data) {
		this.data = data;
		// Clearing the data also drops the cached image.
		if (data == null)
			flush();
	}

	public PictureData getData() {
		return data;
	}

	@Override
	public String toString() {
		return path != null ? path.toString() : "picture";
	}
}
