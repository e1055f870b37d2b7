package unnamed;

import java.awt.image.BufferedImage;

/** A picture taken of a shape's surroundings, as a view of the map shows it. */
public class MapView
{
	private BufferedImage image;

	public MapView(BufferedImage image)
	{
		this.image = image;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public void setImage(BufferedImage image)
	{
		this.image = image;
	}
}
