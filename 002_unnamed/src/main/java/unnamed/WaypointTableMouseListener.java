package unnamed;

/** Offers to remove the waypoint of a row of the waypoint editor that is right-clicked. */
class WaypointTableMouseListener extends ClickActionListener {
	WaypointTableMouseListener(WaypointEditor frame) {
		// frame.track is read each time the supplier is called, not here.
		super(frame.table, () -> frame.track);
	}
}
