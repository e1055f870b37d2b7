package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The selections that filter what the preview shows, each with the group it belongs to and its mode. */
public class FilterHandle {

	private static final class Entry {
		final Selection2 selection;
		final Group2 group;
		final IsolationMode mode;

		Entry(Selection2 selection, Group2 group, IsolationMode mode) {
			this.selection = selection;
			this.group = group;
			this.mode = mode;
		}
	}

	private final List<Entry> entries = new ArrayList<>();

	public synchronized void add(Selection2 selection, Group2 group, IsolationMode mode) {
		// The old entry is dropped first, so a selection has one entry at most and adding it again
		// replaces its group and mode.
		remove(selection);
		entries.add(new Entry(selection, group, mode));
	}

	public synchronized void remove(Selection2 selection) {
		// Selections are matched by identity, not by equals.
		entries.removeIf(e -> e.selection == selection);
	}

	/** The filters of the group's points. */
	public synchronized List<FilterEntry> getFilters(Group2 group) {
		List<FilterEntry> list = new ArrayList<>();
		for (Entry e : entries) {
			if (e.group == group) {
				// New filter objects in a new list, so callers can use the result without holding
				// this lock.
				list.add(new FilterEntry(e.selection, e.mode));
			}
		}
		return list;
	}
}
