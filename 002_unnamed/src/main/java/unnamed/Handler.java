/*
 * Holds a named camera track whose waypoints callers append, remove by row, and then reorder and
 * total through update. Adding or removing never sorts the list or recomputes the total, so update
 * must run after edits before the order or getTotalDuration can be relied on. getWaypoints returns
 * the field's own list, so changes made through it also need update.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** A camera track: a named list of waypoints. */
public class Handler {
	private String name;
	private final List<TrackWaypoint> waypoints = new ArrayList<>();
	/**
	 * Stays 0 until update has run.
	 */
	private long totalDuration;

	public Handler(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TrackWaypoint> getWaypoints() {
		return waypoints;
	}

	public TrackWaypoint addWaypoint(int index, Tuple3d position, float angle, String axis, long duration, String label) {
		// The axis-string form leaves type and direction null.
		TrackWaypoint waypoint = new TrackWaypoint(index, position, angle, axis, null, null, duration, label);
		waypoints.add(waypoint);
		return waypoint;
	}

	public TrackWaypoint addWaypoint(int index, Tuple3d position, float angle, Tuple3d type, Tuple3d direction, long duration, String note) {
		// The vector form leaves the axis string null.
		TrackWaypoint waypoint = new TrackWaypoint(index, position, angle, null, type, direction, duration, note);
		waypoints.add(waypoint);
		return waypoint;
	}

	public void removeWaypoint(int row) {
		// A row outside the list is ignored rather than throwing.
		if (row >= 0 && row < waypoints.size()) {
			waypoints.remove(row);
		}
	}

	/** Orders the waypoints by their index and sums up the track's duration. */
	public void update() {
		// List.sort is stable, so waypoints with equal indices keep their insertion order.
		waypoints.sort(Comparator.comparingInt(TrackWaypoint::getIndex));
		long total = 0L;
		for (TrackWaypoint w : waypoints) {
			total += w.getDuration();
		}
		totalDuration = total;
	}

	public long getTotalDuration() {
		return totalDuration;
	}

	@Override
	public String toString() {
		return name;
	}
}
