package app.storage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image read from its resource on first use and kept while listeners want it. */
public class ImageFuture extends ImageEvent<BufferedImage> {

	private final ResourceLocation source;

	public ImageFuture(ResourceLocation source, CacheContext cacheContext) {
		super(BufferedImage.class, cacheContext);
		this.source = source;
	}

	@Override
	protected BufferedImage readContent() throws IOException {
		try (InputStream in = source.openStream()) {
			return ImageIO.read(in);
		}
	}

	@Override
	public ResourceLocation getSource() {
		return source;
	}

	@Override
	protected <R> boolean matchesContent(ImageEvent<R> other) {
		return other instanceof ImageFuture && source.equals(((ImageFuture) other).source);
	}

	/** True when the image's resource is there to be read and every listener still wants it. */
	public boolean isActive() {
		return source.exists() && isCurrent();
	}

	/** The image, read now if it was not yet; null when it cannot be read. */
	public BufferedImage get() {
		return getValue();
	}

	/** Bytes the image holds in memory: 4 per pixel once it was read, else 0. */
	public synchronized long getMemoryUsage() {
		return getSize(false);
	}

	@Override
	public synchronized long getSize(boolean deep) {
		BufferedImage image = loadedImage();
		// For example, a 2048 x 1024 image gives 4 x 2048 x 1024 = 8388608 bytes.
		return image == null ? 0L : 4L * image.getWidth() * image.getHeight();
	}

	/** Drops the image read; the next {@link #get()} reads it again. */
	public void clear() {
		clearCache();
	}

	private BufferedImage loadedImage() {
		// The flag keeps getSize from reading the image only to measure it.
		return loaded ? super.getValue() : null;
	}

	private boolean loaded;

	@Override
	protected synchronized void setValue(BufferedImage value) {
		super.setValue(value);
		loaded = true;
	}

	@Override
	public synchronized BufferedImage getValue() {
		BufferedImage image = super.getValue();
		// Set after any read, even one that gave null, so getSize then reports 0 without reading
		// again.
		loaded = true;
		return image;
	}

	@Override
	synchronized void clearCache() {
		super.clearCache();
		// Reset together with the base state so that getSize does not trigger a read after
		// clearing.
		loaded = false;
	}
}
