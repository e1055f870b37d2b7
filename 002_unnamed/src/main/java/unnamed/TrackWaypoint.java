/*
 * Keeps a camera-track point with its turn, direction, type, duration and label. The base waypoint
 * gets only the x and y of the position, a zero height and an empty list. parseType turns the
 * type's text form back into a vector.
 */
package unnamed;

import java.util.ArrayList;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.MutableVector3;

/** A waypoint of a camera track: a position reached after a duration, with a turn and a note. */
public class TrackWaypoint extends Waypoint {
	private final int index;
	private final Point3d position;
	private final double angle;
	private final String axis;
	private final Vector3d direction;
	private final Tuple3d type;
	private final long duration;
	private final String label;

	public TrackWaypoint(int index, Tuple3d position, double angle, String axis, Tuple3d type, Tuple3d direction,
			long duration, String label) {
		super(null, position.x, position.y, 0.0, new ArrayList<>(), null);
		this.index = index;
		// The position and direction are copied into new objects, so later changes to the caller's
		// tuples do not reach this waypoint; the type is kept as the same object.
		this.position = new Point3d(position);
		this.angle = angle;
		this.axis = axis;
		this.type = type;
		this.direction = direction == null ? null : new Vector3d(direction);
		this.duration = duration;
		this.label = label;
	}

	public int getIndex() {
		return index;
	}

	public Point3d getPosition() {
		return position;
	}

	public double getAngle() {
		return angle;
	}

	public String getAxis() {
		return axis;
	}

	public Vector3d getDirection() {
		return direction;
	}

	public Tuple3d getType() {
		return type;
	}

	public String getTypeName() {
		// A missing type gives an empty text, which parseType reads back as null.
		return type == null ? "" : type.toString();
	}

	public long getDuration() {
		return duration;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The note is the label itself.
	 */
	public String getNote() {
		return label;
	}

	/** Reads a type written by {@link #getTypeName()}: "(x, y, z)"; null for an empty or unreadable text. */
	public static MutableVector3 parseType(String text) {
		if (text == null || text.isBlank()) {
			return null;
		}
		// Brackets are removed and the rest is split on commas, e.g. "(1.0, 2.5, -3.0)" gives
		// "1.0", " 2.5" and " -3.0", each trimmed before parsing.
		String[] parts = text.replace("(", "").replace(")", "").split(",");
		// Any count other than three parts, such as "(1, 2)", gives null.
		if (parts.length != 3) {
			return null;
		}
		try {
			return new MutableVector3(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
					Double.parseDouble(parts[2].trim()));
		} catch (NumberFormatException e) {
			// A part that is not a number, such as "a", also gives null.
			return null;
		}
	}
}
