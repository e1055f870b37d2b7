package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Vector33;

/** A further outline of a path element (a hole in its base): its points in order. */
public class PathPart {
	private final List<Vector33> points;

	public PathPart(List<Vector33> points) {
		// Keeps its own copy of the list; null gives an empty one.
		this.points = points != null ? new ArrayList<>(points) : new ArrayList<>();
	}

	public List<Vector33> getPoints() {
		return points;
	}
}
