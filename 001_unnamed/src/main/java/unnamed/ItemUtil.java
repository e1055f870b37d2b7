/*
 * Parses items written as text, where items are split by semicolons and each item's fields are
 * comma-separated name=value pairs, and builds index maps from name arrays.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemUtil
{
	static final String ITEM_SEPARATOR = ";";
	static final String FIELD_SEPARATOR = ",";

	private ItemUtil()
	{
	}

	public static PropertyMap parseProperties(String text)
	{
		PropertyMap map = new PropertyMap();
		// Null text gives an empty map rather than failing.
		if (text == null)
		{
			return map;
		}
		for (String field : text.split(FIELD_SEPARATOR))
		{
			int eq = field.indexOf('=');
			// Only the first '=' splits, so "k=a=b" maps k to "a=b"; in "a=1,b,=2" the fields "b"
			// (no '=') and "=2" (empty name) are skipped.
			if (eq > 0)
			{
				map.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
			}
		}
		return map;
	}

	public static ArrayList<PropertyMap> parseItems(String text)
	{
		ArrayList<PropertyMap> items = new ArrayList<>();
		if (text == null)
		{
			return items;
		}
		for (String item : text.split(ITEM_SEPARATOR))
		{
			// Blank pieces, as from a doubled semicolon in "a=1;;b=2", add no empty map.
			if (!item.isBlank())
			{
				items.add(parseProperties(item));
			}
		}
		return items;
	}

	public static PropertyMap buildMap(String[] names)
	{
		PropertyMap map = new PropertyMap();
		for (int i = 0; i < names.length; i++)
		{
			map.put(names[i], i);
		}
		return map;
	}

	/**
	 * Inverse of buildMap: each index maps to its name.
	 */
	public static PropertyMap buildReverseMap(String[] names)
	{
		PropertyMap map = new PropertyMap();
		for (int i = 0; i < names.length; i++)
		{
			map.put(i, names[i]);
		}
		return map;
	}
}
