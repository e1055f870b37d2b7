package unnamed;

import org.jogamp.vecmath.Point3d;

/** The box around the selected branches of a model: grown point by point, measured by its width and height. */
public class BranchSelection extends BoundingBox {

	public void extend(Point3d point) {
		add(point);
	}

	/** The extent along x. */
	public double getWidth() {
		// 0 while nothing has been added.
		return getSizeX();
	}

	/** The extent along y. */
	public double getHeight() {
		return getSizeY();
	}
}
