package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/** An item that can be attached to groups, with the records it holds. */
public class Item2 implements JsonSerializable {
	private static int[] flags;

	private String name;
	private boolean visible = true;
	private final List<Object> records = new ArrayList<>();
	private final List<Event2> groups = new ArrayList<>();

	public Item2() {
		this(null);
	}

	public Item2(String name) {
		this.name = name;
	}

	public static int[] flags() {
		return flags;
	}

	@Override
	public boolean writeJson(JsonObjectBuilder dest) {
		if (name != null) {
			dest.add("name", name);
		}
		dest.add("visible", visible);
		return true;
	}

	@Override
	public boolean readJson(JsonObject src) {
		name = src.getString("name", null);
		visible = src.getBoolean("visible", true);
		return true;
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
