/*
 * Holds an animation session's tracks (handlers), cameras and documents in lists, plus a time
 * range whose end follows the longest track. Adding, updating or removing a handler recomputes the
 * end, which can pull the current time back, and setCurrentTime clamps into the range. Refresh
 * listeners are plain runnables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The animation session: its tracks, cameras, documents and time range, and named values. */
public class Session2 extends PropertyMap {
	/**
	 * Static, so every session shares it.
	 */
	private static Preferences[] preferences;

	private final List<Handler> handlers = new ArrayList<>();
	private final List<CameraItem> cameraItems = new ArrayList<>();
	private final List<Document2> documents = new ArrayList<>();
	private final List<Runnable> refreshListeners = new ArrayList<>();
	private long startTime;
	private long endTime;
	private long currentTime;

	public static Preferences[] getPreferences() {
		return preferences;
	}

	public static void setPreferences(Preferences[] value) {
		preferences = value;
	}

	public List<Handler> getHandlers() {
		return handlers;
	}

	public Handler createHandler() {
		// Named from the count: with two handlers the new one is "Track 3"; it is not added until
		// addHandler.
		return new Handler("Track " + (handlers.size() + 1));
	}

	public void addHandler(Handler handler) {
		// Handlers already present by equals are skipped, yet the end time is recomputed either
		// way.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
		updateEndTime();
	}

	public void updateHandler(Handler handler) {
		handler.update();
		addHandler(handler);
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
		updateEndTime();
	}

	public List<CameraItem> getCameraItems() {
		return cameraItems;
	}

	public List<CameraItem> findCameraItems(Predicate<CameraItem> filter) {
		List<CameraItem> found = new ArrayList<>();
		for (CameraItem item : cameraItems) {
			if (filter.test(item)) {
				found.add(item);
			}
		}
		return found;
	}

	/** A name for the next new camera: its number in the session. */
	public String nextName() {
		return String.valueOf(cameraItems.size() + 1);
	}

	public void addCameraItem(CameraItem item) {
		cameraItems.add(item);
	}

	public void removeCameraItem(CameraItem item) {
		cameraItems.remove(item);
	}

	public List<Document2> getDocuments() {
		return documents;
	}

	/** Drops a command from the session's documents. */
	public void removeCommand(Command command) {
		documents.remove(command);
	}

	public void addRefreshListener(Runnable listener) {
		refreshListeners.add(listener);
	}

	/** Tells the listeners that an item of the session changed. */
	public void refresh(Item2 item) {
		// Runs over a copy, so a listener may add listeners while the loop runs.
		for (Runnable listener : new ArrayList<>(refreshListeners)) {
			listener.run();
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long time) {
		// With start 0 and end 500, 800 gives 500 and -10 gives 0.
		currentTime = Math.max(startTime, Math.min(endTime, time));
	}

	private void updateEndTime() {
		long longest = 0L;
		for (Handler handler : handlers) {
			handler.update();
			longest = Math.max(longest, handler.getTotalDuration());
		}
		// No handlers leaves end equal to start; a current time past the new end moves back to it.
		endTime = startTime + longest;
		currentTime = Math.min(currentTime, endTime);
	}
}
