package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Matrix4f;

/** A sequence of nodes run one after the other: a named group with its own transform, drawn as one activity. */
public class Group3 implements Activity {
	private final Object parent;
	private final String id;
	private String name;
	private final String description;
	/**
	 * Starts at the current time, but the constructor always sets it to the given time.
	 */
	private final Calendar date = Calendar.getInstance();
	private Matrix4f transform;
	private final List<Node2> items = new ArrayList<>();
	private final List<EditableNodeItem> members = new ArrayList<>();
	private boolean readOnly;
	private boolean validated;
	private int row;
	private CameraType mode;

	public Group3(Object parent, String id, String description, long time, Matrix4f transform) {
		this.parent = parent;
		this.id = id;
		// The name starts as the id until setName changes it.
		this.name = id;
		this.description = description;
		this.date.setTimeInMillis(time);
		this.transform = transform;
	}

	public Object getParent() {
		return parent;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public Calendar getDate() {
		return date;
	}

	public Matrix4f getTransform() {
		return transform;
	}

	public void setTransform(Matrix4f transform) {
		this.transform = transform;
	}

	public List<Node2> getItems() {
		return items;
	}

	/**
	 * Items already held (by equals) are skipped, so each item is kept once, in the order it was
	 * first added.
	 */
	public void addItems(List<? extends Node2> added) {
		for (Node2 item : added) {
			if (!items.contains(item)) {
				items.add(item);
			}
		}
	}

	/** Adds a tree item the group holds. */
	public void addItem(EditableNodeItem item) {
		if (!members.contains(item)) {
			members.add(item);
		}
	}

	public void clearItems() {
		items.clear();
		members.clear();
	}

	/** The items that are scheduled on the timeline. */
	public List<Activity> getActivities() {
		// A new list on every call, holding only the items that are activities; changing it does
		// not change the group.
		List<Activity> activities = new ArrayList<>();
		for (Node2 item : items) {
			if (item instanceof Activity activity) {
				activities.add(activity);
			}
		}
		return activities;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isValidated() {
		return validated;
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
	}

	/** Brings the group's date up to its earliest activity; the source is the change that asked for it. */
	public void update(Object source, boolean recompute) {
		// Nothing happens unless recompute is true.
		if (!recompute) {
			return;
		}
		Calendar first = null;
		for (Activity activity : getActivities()) {
			Calendar start = activity.getStartDate();
			// Activities without a start are skipped; on equal starts the first one found is kept.
			if (start != null && (first == null || start.before(first))) {
				first = start;
			}
		}
		if (first != null) {
			// Only the milliseconds are copied, so later changes to the activity's calendar do not
			// move the group.
			date.setTimeInMillis(first.getTimeInMillis());
		}
	}

	@Override
	public Calendar getStartDate() {
		return date;
	}

	/** From the group's date to the end of its last activity. */
	@Override
	public double getDuration() {
		// The end starts at the group's own date, so the result is never negative. With the date
		// at 1000 and one activity starting at 1500 for 2000, the end is 3500 and the duration
		// 2500.
		double end = date.getTimeInMillis();
		for (Activity activity : getActivities()) {
			Calendar start = activity.getStartDate();
			if (start != null) {
				end = Math.max(end, start.getTimeInMillis() + activity.getDuration());
			}
		}
		return end - date.getTimeInMillis();
	}

	/** The kind of camera the sequence drives. */
	public CameraType getMode() {
		return mode;
	}

	public void setMode(CameraType mode) {
		this.mode = mode;
	}

	@Override
	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	@Override
	public String toString() {
		return name;
	}

	/** Writes the group after a header of format and version: its names, date, and each item with its windows. */
	public void exportTo(DataOutputStream out, String format, String version, Object target, boolean forPrint,
			Path projectPath) throws IOException {
		// A reader must take the fields in this order. writeUTF throws on null, so id, name and
		// description must be set.
		out.writeUTF(format);
		out.writeUTF(version);
		out.writeUTF(id);
		out.writeUTF(name);
		out.writeUTF(description);
		out.writeLong(date.getTimeInMillis());
		out.writeInt(items.size());
		for (Node2 item : items) {
			// An item without a name is written as an empty string.
			out.writeUTF(item.getName() != null ? item.getName() : "");
			// Only Item3 items have windows; any other item writes a count of zero.
			List<Dependency> windows = item instanceof Item3 node ? node.getDependencies() : List.of();
			out.writeInt(windows.size());
			for (Dependency window : windows) {
				window.write(out, format, forPrint, projectPath);
			}
		}
		// The stream is flushed but left open; the caller closes it.
		out.flush();
	}
}
