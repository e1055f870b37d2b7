package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Point3d;

/** A path through the scene, given by its points. */
public class Track extends ChildElement {

	private final String trackName;
	private final List<Point3d> points = new ArrayList<>();

	public Track(String trackName) {
		this.trackName = trackName;
	}

	public String getTrackName() {
		return trackName;
	}

	public void addPoint(Point3d point) {
		// A copy is stored, so later changes to the caller's point do not move the track.
		points.add(new Point3d(point));
	}

	public List<Point3d> getPoints() {
		// A read-only view that still shows points added later.
		return Collections.unmodifiableList(points);
	}

	@Override
	public String toString() {
		return trackName + " (" + points.size() + " points)";
	}
}
