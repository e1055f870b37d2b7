/*
 * A vecmath 2D float point, built empty or from x and y.
 */
package geometry;

public class Point2f extends org.jogamp.vecmath.Point2f {
	public Point2f() {
	}

	public Point2f(float x, float y) {
		super(x, y);
	}
}
