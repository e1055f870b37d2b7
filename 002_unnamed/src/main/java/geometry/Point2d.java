/*
 * A vecmath 2D double point that meets Point2Like through its inherited getX and getY.
 */
package geometry;

import org.jogamp.vecmath.Tuple2d;

public class Point2d extends org.jogamp.vecmath.Point2d implements Point2Like {
	public Point2d() {
	}

	public Point2d(double x, double y) {
		super(x, y);
	}

	public Point2d(Tuple2d t) {
		super(t);
	}
}
