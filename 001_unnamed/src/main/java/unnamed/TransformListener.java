package unnamed;

import org.jogamp.vecmath.Point3d;

/** Follows a transform tool while the user drags out a direction in the view. */
public interface TransformListener {
	void setTarget(TransformTarget target);

	/**
	 * The point where the drag began; setCurrentPoint follows it while it moves.
	 */
	void setStartPoint(Point3d point);

	void setCurrentPoint(Point3d point);

	/** The tool ended; forget the target and the points. */
	void clear();
}
