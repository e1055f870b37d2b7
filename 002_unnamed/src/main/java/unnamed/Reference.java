/*
 * A picked point and the reference it belongs to. The copy constructor gets its own Point2 but
 * shares the owner, and toString prints the point or "null".
 */
package unnamed;

import geometry.Point2;

/** A picked point, with the reference it belongs to. */
public class Reference {
	private final Point2 point;
	private final Reference owner;

	public Reference(Point2 point, Reference owner) {
		this.point = point;
		this.owner = owner;
	}

	public Reference(Reference other) {
		this(other.point == null ? null : new Point2(other.point), other.owner);
	}

	public Point2 getPoint() {
		return point;
	}

	public Reference getOwner() {
		return owner;
	}

	@Override
	public String toString() {
		return String.valueOf(point);
	}
}
