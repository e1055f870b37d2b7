package unnamed;

import java.awt.Color;

/** The look of a group of items: the colour its lines are drawn in. */
public class Appearance
{
	/**
	 * Lines are drawn white until setColor is called; a null colour is stored as given.
	 */
	private Color color = Color.WHITE;

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}
}
