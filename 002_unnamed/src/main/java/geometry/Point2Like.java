/*
 * Read access to the x and y coordinates of a 2D point.
 */
package geometry;

public interface Point2Like {
	double getX();

	double getY();
}
