/*
 * Pixel formats of images, each paired with a BufferedImage type and an alpha flag; of picks one
 * from an image's colour model.
 */
package app.core;

import java.awt.image.BufferedImage;

public enum Priority {
	UNDEFINED(BufferedImage.TYPE_INT_RGB, false),
	GRAY(BufferedImage.TYPE_BYTE_GRAY, false),
	RGB(BufferedImage.TYPE_INT_RGB, false),
	RGBA(BufferedImage.TYPE_INT_ARGB, true);

	private final int imageType;
	private final boolean alpha;

	Priority(int imageType, boolean alpha) {
		this.imageType = imageType;
		this.alpha = alpha;
	}

	public boolean hasAlpha() {
		return alpha;
	}

	public int getImageType() {
		return imageType;
	}

	public static Priority of(BufferedImage image) {
		if (image == null)
			return UNDEFINED;
		// Alpha is checked first, so a grey image with alpha is RGBA; one colour component without
		// alpha is GRAY, anything else RGB, and a null image UNDEFINED.
		if (image.getColorModel().hasAlpha())
			return RGBA;
		if (image.getColorModel().getNumColorComponents() == 1)
			return GRAY;
		return RGB;
	}
}
