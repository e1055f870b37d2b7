package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class ColorRamp
{
	private static final Color[] COLORS = {
		new Color(0, 0, 128), Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED, new Color(128, 0, 0)
	};

	private final float[] stops;

	public ColorRamp(float unit)
	{
		this(-30f * unit, -10f * unit, -unit, 0f, unit, 10f * unit, 30f * unit);
	}

	public ColorRamp(float s0, float s1, float s2, float s3, float s4, float s5, float s6)
	{
		this.stops = new float[] { s0, s1, s2, s3, s4, s5, s6 };
	}

	public Color colorFor(float value)
	{
		if (value <= stops[0])
		{
			return COLORS[0];
		}
		for (int i = 1; i < stops.length; i++)
		{
			if (value <= stops[i])
			{
				float span = stops[i] - stops[i - 1];
				float t = span == 0 ? 1f : (value - stops[i - 1]) / span;
				return blend(COLORS[i - 1], COLORS[i], t);
			}
		}
		return COLORS[COLORS.length - 1];
	}

	private static Color blend(Color a, Color b, float t)
	{
		return new Color(
			Math.round(a.getRed() + (b.getRed() - a.getRed()) * t),
			Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
			Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * t));
	}

	public BufferedImage getImage()
	{
		int width = 16;
		int height = 256;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		float min = stops[0];
		float max = stops[stops.length - 1];
		for (int y = 0; y < height; y++)
		{
			float value = max - (max - min) * y / (height - 1);
			int rgb = colorFor(value).getRGB();
			for (int x = 0; x < width; x++)
			{
				image.setRGB(x, y, rgb);
			}
		}
		return image;
	}
}
