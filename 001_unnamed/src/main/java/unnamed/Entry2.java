package unnamed;

/**
 * A constraint of an item: a time window in which the item may not run. A repeating window recurs every day
 * at the same time.
 */
public class Entry2 {
	private static final long DAY = 24L * 60L * 60L * 1000L;

	private final String id;
	private final String description;
	private final long baseTime;
	private final boolean repeat;
	private final long startTime;
	private final long endTime;
	private Item3 owner;

	public Entry2(String id, String description, long baseTime, boolean repeat, long startTime, long endTime) {
		this.id = id;
		this.description = description;
		this.baseTime = baseTime;
		this.repeat = repeat;
		// Reversed times are swapped, so the start is never after the end.
		this.startTime = Math.min(startTime, endTime);
		this.endTime = Math.max(startTime, endTime);
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public long getBaseTime() {
		return baseTime;
	}

	public boolean isRepeating() {
		return repeat;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getDuration() {
		return endTime - startTime;
	}

	/** Whether the window covers the given time. */
	public boolean blocksAt(long time) {
		if (!repeat) {
			// A single window includes both its ends.
			return time >= startTime && time <= endTime;
		}
		// A repeating window begins at its first start; earlier times are never blocked.
		if (time < startTime) {
			return false;
		}
		// A window of a day or longer covers every time from its start on.
		if (getDuration() >= DAY) {
			return true;
		}
		// floorMod gives the time since that day's start. Example: 22:00 to 23:00, at 22:30 a day
		// later the offset is 30 minutes, within the hour, so blocked.
		long offset = Math.floorMod(time - startTime, DAY);
		return offset <= getDuration();
	}

	public String getLabel() {
		return description;
	}

	/** The item the window was set against in a node editor, or null. */
	public Item3 getOwner() {
		return owner;
	}

	public void setOwner(Item3 owner) {
		this.owner = owner;
	}
}
