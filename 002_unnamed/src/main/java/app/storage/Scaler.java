package app.storage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Scales an image with a resampling kernel. */
public final class Scaler
{
	private final BufferedImage image;
	private final Kernel kernel;

	private Scaler(BufferedImage image, Kernel kernel)
	{
		this.image = image;
		this.kernel = kernel;
	}

	/** @return a scaler for the image, or {@code null} without an image */
	public static Scaler create(BufferedImage image, Kernel kernel)
	{
		// Zero-size images are refused, so scaleToWidth never divides by a zero width.
		if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0)
			return null;
		return new Scaler(image, kernel == null ? Kernel.DEFAULT : kernel);
	}

	public BufferedImage getImage()
	{
		return image;
	}

	/**
	 * Scales to the width, keeping the aspect ratio. Progressive scaling halves the image step by step while it
	 * is more than twice the target size, which keeps detail when shrinking a lot.
	 */
	public Scaler scaleToWidth(int width, boolean progressive)
	{
		// Keeps the aspect ratio, with a height of at least 1: 400x100 scaled to width 100 gives
		// 25.
		int height = Math.max(1, (int) Math.round(image.getHeight() * (double) width / image.getWidth()));
		BufferedImage current = image;
		if (progressive)
			while (current.getWidth() / 2 >= width && current.getHeight() / 2 >= height)
				current = draw(current, current.getWidth() / 2, current.getHeight() / 2);
		return new Scaler(draw(current, width, height), kernel);
	}

	private BufferedImage draw(BufferedImage source, int width, int height)
	{
		// The BufferedImage constructor rejects TYPE_CUSTOM, so such images are drawn into ARGB.
		int type = source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType();
		BufferedImage target = new BufferedImage(width, height, type);
		Graphics2D g = target.createGraphics();
		try
		{
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, kernel.getInterpolation());
			g.drawImage(source, 0, 0, width, height, null);
		}
		finally
		{
			// The graphics are released even when drawing throws.
			g.dispose();
		}
		return target;
	}
}
