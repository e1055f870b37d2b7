package visibility;

import unnamed.ImplicitBoundary;
import unnamed.Location;
import unnamed.SelectableTarget;

/** A region of the scene, given by a boundary, that decides which points are shown. */
public class Selection implements SelectableTarget {
	/**
	 * Boundary and location are fixed; only the mode changes.
	 */
	private final ImplicitBoundary boundary;
	private final Location location;
	/**
	 * A new selection isolates its content until another mode is set.
	 */
	private Platform3 mode = Platform3.ISOLATE;

	public Selection(ImplicitBoundary boundary, Location location) {
		this.boundary = boundary;
		this.location = location;
	}

	public ImplicitBoundary getBoundary() {
		return boundary;
	}

	public Location getLocation() {
		return location;
	}

	public Platform3 getMode() {
		return mode;
	}

	public void setMode(Platform3 mode) {
		this.mode = mode;
	}
}
