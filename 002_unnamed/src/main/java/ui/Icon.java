/*
 * A texture paint that tiles its image once per image size from the origin, and keeps the image so
 * callers can read its size.
 */
package ui;

import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Icon extends TexturePaint {
	private final BufferedImage image;

	public Icon(BufferedImage image) {
		super(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}
}
