package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
	private final List<String> excluded = new ArrayList<>();
	private ExportJob exportJob;
	private String activeAction = "";
	private Item3 resolved;

	/** How the entry the item is resolved to is shown: as a scan, or in full detail. */
	public ScanDensity resolveMode = ScanDensity.UNDEFINED;

	public ItemMap(String entryKey)
	{
		this.entryKey = entryKey;
	}

	/**
	 * One instance with an empty key, held for the whole run.
	 */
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
		// The live map: changes made through it change the item.
		return entries;
	}

	/** The items of the entries: those the export job holds under the entries' keys. */
	public List<Item3> getEntryItems()
	{
		List<Item3> items = new ArrayList<>();
		if (exportJob != null)
		{
			for (String key : entries.keySet())
			{
				// Keys the export job has no entry for are skipped; without an export job the list
				// is empty.
				Item3 item = exportJob.findEntry(key);
				if (item != null)
				{
					items.add(item);
				}
			}
		}
		return items;
	}

	/** The names of the entries left out of the item. */
	public List<String> getExcluded()
	{
		return excluded;
	}

	public ExportJob getExportJob()
	{
		return exportJob;
	}

	public void setExportJob(ExportJob exportJob)
	{
		this.exportJob = exportJob;
	}

	public Item3 getResolved()
	{
		return resolved;
	}

	/** The item stands for the entry from now on. */
	public void resolve(Item3 entry)
	{
		this.resolved = entry;
	}

	public String getActiveAction()
	{
		return activeAction;
	}

	/** Makes the action the item's active one and tells the registered parts that the item changed. */
	public void runAction(String action)
	{
		// A null action is stored as the empty string.
		this.activeAction = action == null ? "" : action;
		AppHolder.getInstance().notifyChanged(this);
	}

	/** Whether actions can run on the item at the given level: only while it has entries to act on. */
	public boolean isEnabledFor(byte level)
	{
		// The level must be positive and the item must have entries.
		return level > 0 && !entries.isEmpty();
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
		// Without case sensitivity the needle and each key are lowercased in Locale.ROOT, so the
		// locale does not change the match.
		String needle = caseSensitive ? searchText : searchText.toLowerCase(Locale.ROOT);
		Object[] keys = entries.keySet().toArray();
		int count = keys.length;
		// Starts next to the current index and wraps: with 3 keys at index 2 going forward it
		// checks 0, 1, 2. Without entries the loop never runs, so floorMod is never given 0.
		for (int step = 1; step <= count; step++)
		{
			// At -1 a forward search starts at the first key.
			int index = forward ? Math.floorMod(searchIndex + step, count) : Math.floorMod(searchIndex - step, count);
			String key = String.valueOf(keys[index]);
			String hay = caseSensitive ? key : key.toLowerCase(Locale.ROOT);
			// An empty needle matches the next key.
			if (hay.contains(needle))
			{
				searchIndex = index;
				return index;
			}
		}
		// Nothing found leaves the search index as it was.
		return -1;
	}
}
