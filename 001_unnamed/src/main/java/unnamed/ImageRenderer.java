package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Draws points off screen, as the camera sees them in an orthographic view of the given real width and height:
 * only the points within {@code sliceDepth} of the camera's plane (a section) are drawn.
 */
public class ImageRenderer
{
	/** Pixels per unit of length of the view. */
	public static final double PIXELS_PER_UNIT = 400.0;

	private final Camera camera;
	private final Environment3 environment;
	private final double orthoWidth;
	private final double orthoHeight;
	private final double sliceDepth;
	private final int mode;
	private final boolean lit;
	private final boolean transparent;
	private final boolean antialiased;
	private final int options;
	private final BufferedImage image;

	public ImageRenderer(Camera camera, Environment3 environment, double orthoWidth, double orthoHeight,
			double sliceDepth, int mode, boolean lit, boolean transparent, boolean antialiased, int options)
	{
		this.camera = camera;
		this.environment = environment;
		this.orthoWidth = orthoWidth;
		this.orthoHeight = orthoHeight;
		this.sliceDepth = sliceDepth;
		this.mode = mode;
		this.lit = lit;
		this.transparent = transparent;
		this.antialiased = antialiased;
		this.options = options;
		// 400 pixels per unit: a view 2.5 units wide gives 1000 pixels, and never fewer than 1.
		int w = Math.max(1, (int) Math.round(orthoWidth * PIXELS_PER_UNIT));
		int h = Math.max(1, (int) Math.round(orthoHeight * PIXELS_PER_UNIT));
		image = new BufferedImage(w, h, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		clear();
	}

	public void clear()
	{
		// Transparent images start fully transparent, others opaque black.
		int background = transparent ? 0 : Color.BLACK.getRGB();
		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				image.setRGB(x, y, background);
			}
		}
	}

	/** Draws the point when it lies in the section; true when it was drawn. */
	public boolean drawPoint(double x, double y, double z, int rgb)
	{
		// Points exactly sliceDepth from the plane still count as inside the section.
		if (Math.abs(camera.projectZ(x, y, z)) > sliceDepth)
		{
			return false;
		}
		// The view center maps to the image center, and y is flipped because rows run downward.
		// With orthoWidth 2 and 800 pixels, projectX -1 gives 0, 0 gives 400, and 1 gives 800,
		// which falls outside.
		int px = (int) Math.floor((0.5 * orthoWidth + camera.projectX(x, y, z)) * image.getWidth() / orthoWidth);
		int py = (int) Math.floor((0.5 * orthoHeight - camera.projectY(x, y, z)) * image.getHeight() / orthoHeight);
		if (px < 0 || py < 0 || px >= image.getWidth() || py >= image.getHeight())
		{
			return false;
		}
		// Alpha is forced opaque, so any alpha in rgb is ignored.
		image.setRGB(px, py, rgb | 0xFF000000);
		return true;
	}

	public Camera getCamera()
	{
		return camera;
	}

	public Environment3 getEnvironment()
	{
		return environment;
	}

	public int getMode()
	{
		return mode;
	}

	public int getOptions()
	{
		return options;
	}

	public boolean isLit()
	{
		return lit;
	}

	public boolean isAntialiased()
	{
		return antialiased;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public int getWidth()
	{
		return image.getWidth();
	}

	public int getHeight()
	{
		return image.getHeight();
	}
}
