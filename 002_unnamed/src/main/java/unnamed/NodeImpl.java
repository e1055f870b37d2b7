package unnamed;

import org.jogamp.vecmath.Point3d;

/** A node of a project that stands at a point: the nodes of one type code that a record lists. */
public class NodeImpl extends Node2 {
	private final int typeCode;
	private final Point3d shape;

	public NodeImpl(Project project, int typeCode, Point3d shape) {
		// Passes no path to Node2.
		super(project, (java.nio.file.Path) null);
		this.typeCode = typeCode;
		// Copied, so later changes to the caller's point do not move the node.
		this.shape = new Point3d(shape);
	}

	@Override
	public int getModeCode() {
		// The type code is reported as the mode code.
		return typeCode;
	}

	public Point3d getShape() {
		return shape;
	}
}
