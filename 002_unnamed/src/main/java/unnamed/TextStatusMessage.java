package unnamed;

import java.awt.Color;

/** A status bar message drawn as text in a colour. */
public class TextStatusMessage extends StatusMessage
{
	/**
	 * Black until setColor is called. setColor keeps whatever it is given, null included.
	 */
	private Color color = Color.black;

	public TextStatusMessage(String text, int priority, int seconds)
	{
		super(text, priority, seconds);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}
}
