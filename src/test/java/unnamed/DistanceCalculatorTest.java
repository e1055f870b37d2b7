/*
 * Tests vector geometry helpers: distances, directions, midpoints and offsets, cross and dot
 * products with parallel and similarity checks, line intersection, and projection onto planes and
 * axes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class DistanceCalculatorTest {
	private static final double EPS = 1e-9;

	@Test
	void distancesDirectionsAndMidpoints() {
		assertEquals(5.0, DistanceCalculator.distance(new Point3d(0, 0, 0), new Point3d(3, 4, 0)), EPS);
		assertEquals(5.0, DistanceCalculator.distance(new Point3f(1, 1, 1), new Point3f(1, 4, 5)), 1e-6);
		// direction normalizes: (2,9,2) - (2,2,2) = (0,7,0) becomes (0,1,0). difference is the
		// second point minus the first, so (4-1, 1-2, 5-3).
		assertEquals(new Vector3d(0, 1, 0), DistanceCalculator.direction(new Point3d(2, 2, 2), new Point3d(2, 9, 2)));
		assertEquals(new Vector3d(3, -1, 2), DistanceCalculator.difference(new Point3d(1, 2, 3), new Point3d(4, 1, 5)));
		assertEquals(new Point3d(1, 2, 3), DistanceCalculator.midpoint(new Point3d(0, 0, 0), new Point3d(2, 4, 6)));
		// offset moves along the direction by the given distance: (1,2,3) + 5·(0,0,1) = (1,2,8).
		assertEquals(new Point3d(1, 2, 8), DistanceCalculator.offset(new Point3d(1, 2, 3), new Vector3d(0, 0, 1), 5));
	}

	@Test
	void crossAndDotFollowTheRightHandRule() {
		Vector3d x = new Vector3d(1, 0, 0);
		Vector3d y = new Vector3d(0, 1, 0);
		assertEquals(new Vector3d(0, 0, 1), DistanceCalculator.cross(x, y));
		assertEquals(new Vector3d(0, 0, -1), DistanceCalculator.cross(y, x));
		assertEquals(0.0, DistanceCalculator.dot(x, y), EPS);
		assertEquals(14.0, DistanceCalculator.dot(new Vector3d(1, 2, 3), new Vector3d(1, 2, 3)), EPS);
		assertTrue(DistanceCalculator.isParallel(x, new Vector3d(-3, 0, 0), 1e-6));
		assertFalse(DistanceCalculator.isParallel(x, y, 1e-6));
		// The last flag lets opposite vectors count as similar. (-1,0.01,0) points almost straight
		// against x, so it passes with the flag and fails without it.
		assertTrue(DistanceCalculator.isSimilar(x, new Vector3d(-1, 0.01, 0), 0.99, true));
		assertFalse(DistanceCalculator.isSimilar(x, new Vector3d(-1, 0.01, 0), 0.99, false));
	}

	@Test
	void linesIntersectOrAreParallel() {
		// The x axis and a line through (2,-1,0) heading +y meet at (2,0,0). Parallel lines give
		// null.
		Point3d hit = DistanceCalculator.intersect(new Point3d(0, 0, 0), new Vector3d(1, 0, 0), new Point3d(2, -1, 0),
				new Vector3d(0, 1, 0), false);
		assertEquals(0.0, hit.distance(new Point3d(2, 0, 0)), EPS);
		assertNull(DistanceCalculator.intersect(new Point3d(0, 0, 0), new Vector3d(1, 0, 0), new Point3d(0, 1, 0),
				new Vector3d(2, 0, 0), false));
		// With the flag true and the second direction shortened to (0,0.5,0), the second line
		// reaches only y=-0.5 from (2,-1,0), short of the crossing at y=0, and the result is null.
		assertNull(DistanceCalculator.intersect(new Point3d(0, 0, 0), new Vector3d(1, 0, 0), new Point3d(2, -1, 0),
				new Vector3d(0, 0.5, 0), true));
		// (3,7,0) measured along the axis from the origin gives 3; the direction's length of 2
		// does not scale it.
		assertEquals(3.0, DistanceCalculator.projectedDistance(new Point3d(3, 7, 0), new Point3d(0, 0, 0),
				new Vector3d(2, 0, 0)), EPS);
	}

	@Test
	void projectionOntoPlanesAndLines() {
		// A ray from (1,1,5) heading -z meets the plane z=2 at (1,1,2). A ray along +x runs
		// parallel to that plane and gives null.
		Point3d onPlane = DistanceCalculator.project(new Point3d(1, 1, 5), new Vector3d(0, 0, -1), new Point3d(0, 0, 2),
				new Vector3d(0, 0, 1));
		assertEquals(new Point3d(1, 1, 2), onPlane);
		assertNull(DistanceCalculator.project(new Point3d(1, 1, 5), new Vector3d(1, 0, 0), new Point3d(0, 0, 2),
				new Vector3d(0, 0, 1)));
		// The point on the x axis nearest the line through (4,3,5) along z is (4,0,0).
		assertEquals(new Point3d(4, 0, 0), DistanceCalculator.closestOnAxis(new Point3d(0, 0, 0), new Vector3d(1, 0, 0),
				new Point3d(4, 3, 5), new Vector3d(0, 0, 1)));
		assertEquals(2.0, DistanceCalculator.pointDistance(0, 0, 2, 5, 5, 0, 0, 0, 3), EPS);
	}
}
