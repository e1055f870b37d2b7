package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A recorded item of the history views: it can be renamed, switched off, counted and deleted. */
public class RecordItem extends BaseShape {
	private static final int HISTORY_SIZE = 10;

	/** The names given to items most recently, newest first; offered when an item is renamed. */
	public static String[] historyNames = new String[0];

	private boolean active = true;
	private boolean deleted;
	private int count;
	private Date time;

	@Override
	public String getTypeName() {
		return "record";
	}

	/** The context of the item's application, else the running one. */
	public AppContext getContext() {
		AppState state = getAppState();
		return state instanceof AppContext context ? context : AppContext.getRegistry();
	}

	public boolean canDelete() {
		return isEditable() && !deleted;
	}

	/** Takes the item off the views; it cannot be deleted again. */
	public void delete() {
		if (!canDelete()) {
			return;
		}
		// Marked deleted before hiding; canDelete is false from then on, so a second delete does
		// nothing.
		deleted = true;
		setHidden(true);
	}

	public boolean isDeleted() {
		return deleted;
	}

	/** Gives the item a new name and puts it first in the name history. */
	public void rename(String name) {
		// Null or blank names change neither the item nor the history.
		if (name == null || name.isBlank()) {
			return;
		}
		setName(name, true);
		synchronized (RecordItem.class) {
			List<String> names = new ArrayList<>(List.of(historyNames));
			// A repeated name moves to the front rather than appearing twice; only the ten newest
			// are kept.
			names.remove(name);
			names.add(0, name);
			historyNames = names.subList(0, Math.min(HISTORY_SIZE, names.size())).toArray(new String[0]);
		}
	}

	public boolean getFlag(byte flag) {
		return hasFlag(flag);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		// Without notify the item is not marked modified.
		setActive(active, false);
	}

	public void setActive(boolean active, boolean notify) {
		this.active = active;
		if (notify) {
			setModified(true);
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time, boolean notify) {
		this.time = time;
		if (notify) {
			setModified(true);
		}
	}

	/** The first value found under one of the prefixes joined to the property, else under the property itself. */
	public Object resolve(String property, String... prefixes) {
		// Prefixes are tried in order: resolve("color", "a.", "b.") looks up "a.color", "b.color",
		// then "color"; null values fall through.
		if (prefixes != null) {
			for (String prefix : prefixes) {
				Object value = getProperties().get(prefix + property);
				if (value != null) {
					return value;
				}
			}
		}
		return getProperties().get(property);
	}
}
