/*
 * Keeps the camera items of a playback without duplicates, an optionally selected one, and a time
 * range whose current time is held inside it. Adding a camera also resets the range. Both stop and
 * update set the editable flag, so editing is allowed after stop or whenever the pacer reports it
 * is not running.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Plays the cameras of an animation over a time range, driven by the timer window's pacer. */
public class Refresher {
	private final Pacer pacer;
	private final TimerFrame timerFrame;
	private final List<CameraItem> cameraItems = new ArrayList<>();
	private CameraItem cameraItem;
	private boolean editable = true;
	private long startTime;
	private long endTime;
	private long currentTime;

	public Refresher(Pacer pacer, TimerFrame timerFrame) {
		this.pacer = pacer;
		this.timerFrame = timerFrame;
	}

	public TimerFrame getTimerFrame() {
		return timerFrame;
	}

	public void stop() {
		pacer.stop();
		editable = true;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setCameraItem(CameraItem item) {
		this.cameraItem = item;
	}

	public CameraItem getCameraItem() {
		return cameraItem;
	}

	public void addCameraItem(CameraItem item, boolean select, long start, long end, long current) {
		// contains uses equals, so an equal item already in the list is not added again but can
		// still be selected.
		if (!cameraItems.contains(item)) {
			cameraItems.add(item);
		}
		if (select) {
			cameraItem = item;
		}
		refresh(start, end, current);
	}

	public void removeCameraItem(CameraItem item) {
		cameraItems.remove(item);
		if (cameraItem == item) {
			cameraItem = null;
		}
	}

	public void refresh(long start, long end, long current) {
		startTime = start;
		endTime = end;
		// Clamps the current time into the range: start 0, end 100 and current 150 give 100. If
		// start is above end, the current time becomes start.
		currentTime = Math.max(start, Math.min(end, current));
	}

	/** Takes the pacer's place: while it runs, the cameras cannot be edited. */
	public void update() {
		editable = !pacer.isRunning();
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
}
