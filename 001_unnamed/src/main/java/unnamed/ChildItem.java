package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** One pose of a content item: a position, a turn about an axis, how long it lasts and a comment. */
public class ChildItem {
	private final int index;
	private final Vector3d position;
	private final double angle;
	private final String axis;
	private final Vector3d bodyType;
	private final Point3d target;
	private final long duration;
	private final String comment;

	public ChildItem(int index, Vector3d position, double angle, String axis, Vector3d bodyType, Point3d target,
			long duration, String comment) {
		this.index = index;
		this.position = position;
		this.angle = angle;
		this.axis = axis;
		this.bodyType = bodyType;
		this.target = target;
		this.duration = duration;
		this.comment = comment;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The same value as getIndex.
	 */
	public int getId() {
		return index;
	}

	public Vector3d getPosition() {
		return position;
	}

	/** The turn, in radians. */
	public double getAngle() {
		return angle;
	}

	public String getAxis() {
		return axis;
	}

	public Vector3d getBodyType() {
		return bodyType;
	}

	public Point3d getTarget() {
		return target;
	}

	/** How long the pose lasts, in milliseconds. */
	public long getDuration() {
		return duration;
	}

	public long getTimestamp() {
		// The same value as getDuration.
		return duration;
	}

	public String getComment() {
		return comment;
	}

	/** The axis the pose turns about, as its name. */
	public String getDescription() {
		// An axis name wins over the direction.
		if (axis != null) {
			return axis;
		}
		return typeName(bodyType);
	}

	/** Parses an axis name (X, Y or Z) or three numbers into a direction; anything else gives none. */
	public static Vector3d parseType(String type) {
		if (type == null) {
			return new Vector3d();
		}
		// The root locale keeps upper-casing independent of the default locale.
		switch (type.trim().toUpperCase(Locale.ROOT)) {
		case "X":
			return new Vector3d(1, 0, 0);
		case "Y":
			return new Vector3d(0, 1, 0);
		case "Z":
			return new Vector3d(0, 0, 1);
		default:
			// Splits on whitespace, commas or semicolons: "1, 0.5;2" gives (1, 0.5, 2). Null, a
			// wrong count or bad numbers give the zero vector.
			String[] parts = type.trim().split("[\\s,;]+");
			if (parts.length == 3) {
				try {
					return new Vector3d(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
							Double.parseDouble(parts[2]));
				} catch (NumberFormatException e) {
					return new Vector3d();
				}
			}
			return new Vector3d();
		}
	}

	static String typeName(Vector3d type) {
		if (type == null) {
			return "";
		}
		// Only exact unit axes get a letter; (0, 2, 0) gives "0.0 2.0 0.0", and null gives "".
		if (type.equals(new Vector3d(1, 0, 0))) {
			return "X";
		}
		if (type.equals(new Vector3d(0, 1, 0))) {
			return "Y";
		}
		if (type.equals(new Vector3d(0, 0, 1))) {
			return "Z";
		}
		return type.x + " " + type.y + " " + type.z;
	}
}
