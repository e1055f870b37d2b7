package unnamed;

import java.awt.image.BufferedImage;

/** Loads one image of a document at a requested size. */
public class ImageTask {
	public static final int DEFAULT_MODE = 0;

	private final PovDocument source;
	private final ImageDecoder decoder;
	private final PovDocument.Context context;
	private final int level;
	private final double requestedSize;
	private final int mode;
	private BufferedImage image;

	public ImageTask(PovDocument source, ImageDecoder decoder, PovDocument.Context context, int level,
			double requestedSize, int mode) {
		this.source = source;
		this.decoder = decoder;
		this.context = context;
		this.level = level;
		this.requestedSize = requestedSize;
		this.mode = mode;
	}

	/** Reads the document's full image and scales it to the requested size. */
	public synchronized void load() {
		// Waits here until the full image is available, then scales it once.
		BufferedImage full = source.getTileSet().getFuture(ImageJob.FULL_IMAGES).get();
		image = decoder.scale(full, requestedSize);
	}

	/** Scales the loaded image down until it holds at most the bytes given. */
	public synchronized void limitMemory(long bytes) {
		// Nothing to do before load, or when the image already fits the budget.
		if (image == null || getByteCount() <= bytes) {
			return;
		}
		// Bytes grow with the square of the side, so the side shrinks by the root: 16 MB for a 32
		// MB image gives 0.707, and 4000 pixels become 2828.
		double factor = Math.sqrt((double) Math.max(bytes, 0L) / getByteCount());
		double longer = Math.max(image.getWidth(), image.getHeight());
		// Never below one pixel, so a budget of 0 or less still leaves a 1-pixel image.
		image = decoder.scale(image, Math.max(1.0, Math.floor(longer * factor)));
	}

	/** Bytes of the loaded image, 4 per pixel; 0 before it is loaded. */
	public synchronized long getByteCount() {
		// 4L comes first so the product is a long; 50000 by 50000 would overflow an int.
		return image == null ? 0L : 4L * image.getWidth() * image.getHeight();
	}

	public synchronized BufferedImage getImage() {
		return image;
	}
}
