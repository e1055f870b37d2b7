package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An item that can be attached to groups, with the records it holds. */
public class Item2 {
	private final String name;
	private boolean visible = true;
	private final List<Object> records = new ArrayList<>();
	private final List<Event2> groups = new ArrayList<>();

	public Item2(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public List<Object> getRecords() {
		return records;
	}

	public List<Event2> getGroups() {
		return groups;
	}

	/** Records that the item belongs to the group (the group itself is told by the caller). */
	public void attach(Event2 group, boolean active) {
		if (active && !groups.contains(group)) {
			groups.add(group);
		}
	}

	public void detach(Event2 group, boolean active) {
		groups.remove(group);
	}

	@Override
	public String toString() {
		return name;
	}
}
