/*
 * A named point with an id, a type, a comment and lock and edit flags, whose coordinates live in
 * the inherited tuple.
 */
package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

public class Point2 extends Point3d {
	private static final long serialVersionUID = 1L;

	private PointType type = PointType.USER_DEFINED;
	private String name = "";
	private long id;
	private boolean locked;
	private String comment = "";
	private boolean editable = true;

	public Point2() {
	}

	public Point2(PointType type, String name, long id, double x, double y, double z, boolean locked, String comment,
			boolean editable) {
		super(x, y, z);
		this.type = type;
		this.name = name;
		this.id = id;
		this.locked = locked;
		this.comment = comment;
		this.editable = editable;
	}

	public PointType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public boolean isEditable() {
		// A locked point is never editable, whatever its editable flag holds.
		return editable && !locked;
	}

	/** The point in world coordinates when it is given in the frame of the node. */
	public Point3d resolve(Command node) {
		Point3d p = new Point3d(this);
		if (node != null) {
			// The node's global transform goes into a new matrix, which moves only the copy, so
			// this point stays unchanged. With a null node the copy comes back untransformed.
			new Matrix4d(node.getGlobalTransform()).transform(p);
		}
		return p;
	}

	/**
	 * Copies the coordinates and every field except the id, so the receiver keeps its own id.
	 */
	public void copyFrom(Point2 other) {
		set(other);
		type = other.type;
		name = other.name;
		locked = other.locked;
		comment = other.comment;
		editable = other.editable;
	}
}
