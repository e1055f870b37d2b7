package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps a coordinate project's entries for its table and its views: the views are told when an entry is chosen. */
public class EntryTableModelHelper {

	final CoordinateProject project;
	private final List<RotationScriptEditor> entries = new ArrayList<>();
	/**
	 * Keyed by description. With duplicate descriptions, the last entry's lookup wins.
	 */
	private final Map<String, ItemLookup> lookups = new LinkedHashMap<>();
	private final List<ItemListener3> views = new ArrayList<>();
	private SelectionTree table;

	public EntryTableModelHelper(CoordinateProject project) {
		this.project = project;
	}

	public void setEntries(ArrayList<RotationScriptEditor> newEntries) {
		// Both are cleared first so the lookups always match the entries.
		entries.clear();
		lookups.clear();
		entries.addAll(newEntries);
		for (RotationScriptEditor entry : newEntries)
			lookups.put(entry.description, new ItemLookup(entry.sourcePath, entry.targetPath, entry));
	}

	public List<RotationScriptEditor> getEntries() {
		// This is the live list, not a copy.
		return entries;
	}

	/** The entries as an export bundle, in table order. */
	public ExportBundle getBundle() {
		ExportBundle bundle = new ExportBundle();
		for (RotationScriptEditor entry : entries)
			bundle.add(entry);
		return bundle;
	}

	public void bindTable(SelectionTree table) {
		this.table = table;
	}

	public SelectionTree getTable() {
		return table;
	}

	public void addView(DockPanel view) {
		views.add(view);
	}

	public ItemListener3[] getListeners() {
		// A new array each call. Changing it leaves the views unchanged.
		return views.toArray(new ItemListener3[0]);
	}

	public ItemLookup findDockInfo(String description) {
		// Null when no entry has that description.
		return lookups.get(description);
	}
}
