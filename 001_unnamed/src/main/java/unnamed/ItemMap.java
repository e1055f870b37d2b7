package unnamed;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ItemMap
{
	private final String entryKey;
	private final Map<String, ItemValue> entries = new LinkedHashMap<>();
	private double xScale = 1.0;
	private double yScale = 1.0;
	private boolean expanded;
	private String searchText = "";
	private int searchIndex = -1;

	public ItemMap(String entryKey)
	{
		this.entryKey = entryKey;
	}

	private static final ItemMap shared = new ItemMap("");

	/** The settings the item windows share, such as the scales of their views. */
	public static ItemMap getShared()
	{
		return shared;
	}

	public String getEntryKey()
	{
		return entryKey;
	}

	public Map<String, ItemValue> getEntries()
	{
		return entries;
	}

	public double getXScale()
	{
		return xScale;
	}

	public void setXScale(double xScale)
	{
		this.xScale = xScale;
	}

	public double getYScale()
	{
		return yScale;
	}

	public void setYScale(double yScale)
	{
		this.yScale = yScale;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public String getSearchText()
	{
		return searchText;
	}

	public int getSearchIndex()
	{
		return searchIndex;
	}

	public void setSearchIndex(int searchIndex)
	{
		this.searchIndex = searchIndex;
	}

	public int search(String text, boolean caseSensitive, boolean forward)
	{
		this.searchText = text == null ? "" : text;
		String needle = caseSensitive ? searchText : searchText.toLowerCase(Locale.ROOT);
		Object[] keys = entries.keySet().toArray();
		int count = keys.length;
		for (int step = 1; step <= count; step++)
		{
			int index = forward ? Math.floorMod(searchIndex + step, count) : Math.floorMod(searchIndex - step, count);
			String key = String.valueOf(keys[index]);
			String hay = caseSensitive ? key : key.toLowerCase(Locale.ROOT);
			if (hay.contains(needle))
			{
				searchIndex = index;
				return index;
			}
		}
		return -1;
	}
}
