package core;

import java.awt.image.BufferedImage;

/** The decoded pixels of a picture, with the time they were read. */
public final class PictureData {

	private final BufferedImage image;
	private final long readAt;

	public PictureData(BufferedImage image) {
		this.image = image;
		// The clock is read at construction, in milliseconds since the epoch.
		this.readAt = System.currentTimeMillis();
	}

	public BufferedImage getImage() {
		return image;
	}

	public long getReadAt() {
		return readAt;
	}
}
