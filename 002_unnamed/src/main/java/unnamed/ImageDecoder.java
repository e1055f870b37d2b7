package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Scales decoded images down to the size a task asks for. */
public class ImageDecoder {

	/** The image scaled so that its longer side is at most {@code size}; the image itself when it is smaller. */
	public BufferedImage scale(BufferedImage image, double size) {
		if (image == null) {
			return null;
		}
		int longer = Math.max(image.getWidth(), image.getHeight());
		// A size of 0 or less means no limit, and the image comes back as it is.
		if (size <= 0 || longer <= size) {
			return image;
		}
		// Example: 4000 x 3000 with size 1000 gives factor 0.25 and 1000 x 750; each side is at
		// least 1.
		double factor = size / longer;
		int w = Math.max(1, (int) Math.round(image.getWidth() * factor));
		int h = Math.max(1, (int) Math.round(image.getHeight() * factor));
		// The ARGB result keeps transparency whatever the source type.
		BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, w, h, null);
		} finally {
			g.dispose();
		}
		return scaled;
	}
}
