package unnamed;

/** Reads attribute text (key=value lines, as java.util.Properties). */
public final class ConfigParser2
{
	private ConfigParser2()
	{
	}

	/** @return the attributes, or {@code null} without text */
	public static AttributeMap parse(String text)
	{
		if (text == null)
			return null;
		AttributeMap map = new AttributeMap();
		map.load(text);
		return map;
	}
}
