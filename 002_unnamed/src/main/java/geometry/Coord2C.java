/*
 * An integer Point2i with a zero constructor and one that takes x and y.
 */
package geometry;

public class Coord2C extends org.jogamp.vecmath.Point2i {
	public Coord2C() {
	}

	public Coord2C(int x, int y) {
		super(x, y);
	}
}
