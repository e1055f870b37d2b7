package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.jogamp.vecmath.Matrix4f;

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
			// A null name is left out; readJson turns a missing name back into null.
			dest.add("name", name);
		}
		dest.add("visible", visible);
		return true;
	}

	@Override
	public boolean readJson(JsonObject src) {
		name = src.getString("name", null);
		// A missing key reads as visible, matching the field's default.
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
		// Added only when active and never twice; detach removes the group whatever its flag.
		if (active && !groups.contains(group)) {
			groups.add(group);
		}
	}

	public void detach(Event2 group, boolean active) {
		groups.remove(group);
	}

	@Override
	public String toString() {
		// Null for an unnamed item.
		return name;
	}

	// the matrix record of an item, as the matrix edit dialog keeps it: its rows, the item's properties and offset

	private final List<EditRow> rows = new ArrayList<>();
	private Config3 item;
	private PropertyMap properties;
	private Matrix4f offset;
	private Controller2 controller;

	public Config3 getItem() {
		return item;
	}

	public void setItem(Config3 item) {
		this.item = item;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperties(PropertyMap properties) {
		this.properties = properties;
	}

	/** The inverse of the item's placement when its matrix was last changed outside the dialog. */
	public void setOffset(Matrix4f offset) {
		this.offset = offset;
	}

	public Controller2 getController() {
		return controller;
	}

	public List<EditRow> getRows() {
		return rows;
	}

	public void setRows(List<EditRow> newRows) {
		// Copied first, so passing getRows() itself does not lose the rows when they are cleared.
		List<EditRow> copy = new ArrayList<>(newRows);
		rows.clear();
		rows.addAll(copy);
	}

	public int getRowCount() {
		return rows.size();
	}

	/** The row at the index, or null. */
	public EditRow getRow(int index) {
		return index >= 0 && index < rows.size() ? rows.get(index) : null;
	}

	public void addRow(EditRow row) {
		rows.add(row);
	}

	public void insertRow(int index, EditRow row) {
		// The index is clamped: -3 inserts at the front, and an index past the end appends.
		rows.add(Math.max(0, Math.min(index, rows.size())), row);
	}

	public void removeRow(int index) {
		if (index >= 0 && index < rows.size()) {
			rows.remove(index);
		}
	}

	/** The position the row's matrix moves the item to, or an empty text while it has none. */
	public String getRowLabel(int index) {
		EditRow row = getRow(index);
		Matrix4f m = row != null ? row.getMatrix() : null;
		if (m == null) {
			return "";
		}
		// m03, m13 and m23 hold the translation; the default locale picks the decimal mark, which
		// may be a comma.
		return String.format("%.3f, %.3f, %.3f", m.m03, m.m13, m.m23);
	}

	/** A schedule for the item when a ticked row has its matrix set; null when none has. */
	public Controller2 buildController() {
		// Reset first, so a controller from an earlier call does not outlive its rows.
		controller = null;
		for (EditRow row : rows) {
			if (row.isChecked() && row.hasMatrix()) {
				// One controller for the item, however many rows match.
				controller = new Controller2(item, null);
				break;
			}
		}
		return controller;
	}

	/** Lists the rows' positions over the view, the selected row highlighted. */
	public void draw(Graphics2D g, Renderer renderer, DebugFlags flags, int selectedRow) {
		// Rows start 16 pixels down and 14 apart, numbered from 1: the third is drawn at y 44.
		int y = 16;
		for (int i = 0; i < rows.size(); i++) {
			g.setColor(i == selectedRow ? Color.YELLOW : Color.WHITE);
			g.drawString((i + 1) + ": " + getRowLabel(i), 8, y);
			y += 14;
		}
	}
}
