/*
 * Checks BoundingBox: validity when empty or null, growing by points and by other boxes, the
 * derived center, size and extent, scaling, expanding and recentering, independent copies,
 * distance to a point and ray hits.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class BoundingBoxTest {
	private static final double EPS = 1e-9;

	/**
	 * Builds a box from two corner points given as the first six values.
	 */
	private static BoundingBox box(double... corners) {
		BoundingBox b = new BoundingBox();
		b.extend(corners[0], corners[1], corners[2]);
		b.extend(corners[3], corners[4], corners[5]);
		return b;
	}

	@Test
	void anEmptyBoxIsInvalidUntilPointsAreAdded() {
		BoundingBox b = new BoundingBox();
		assertFalse(BoundingBox.isValid(b));
		assertFalse(BoundingBox.isValid(null));
		b.add(new Point3d(1, 2, 3));
		assertTrue(BoundingBox.isValid(b));
		// One point gives a box of zero size, so the extent is 0.
		assertEquals(0.0, b.getExtent(), EPS);
	}

	@Test
	void extendingGrowsTheBoxAndItsMeasures() {
		BoundingBox b = box(-1, -1, -1, 1, 1, 1);
		b.addPoint(3, 0, 0);
		assertEquals(new Point3d(-1, -1, -1), b.getMin());
		assertEquals(new Point3d(3, 1, 1), b.getMax());
		assertEquals(new Point3d(1, 0, 0), b.getCenter());
		// Corners (-1,-1,-1) and (3,1,1) give size (4,2,2), center (1,0,0) and the diagonal
		// sqrt(16 + 4 + 4) = sqrt(24) as extent.
		assertEquals(new Point3d(4, 2, 2), b.getSize());
		assertEquals(Math.sqrt(24), b.getExtent(), EPS);
		assertEquals(8, b.getMargins().length);

		BoundingBox other = box(10, 10, 10, 11, 11, 11);
		b.include(other);
		assertEquals(new Point3d(11, 11, 11), b.getMax());
		// Including an empty box changes nothing.
		b.include(new BoundingBox());
		assertEquals(new Point3d(11, 11, 11), b.getMax());
	}

	@Test
	void scalingExpandingAndRecenteringKeepTheCenterRules() {
		BoundingBox b = box(0, 0, 0, 2, 4, 6);
		// Scaling by 0.5 about the center (1,2,3) halves the size (2,4,6) to (1,2,3), so the min
		// becomes (0.5,1,1.5).
		b.scale(0.5);
		assertEquals(new Point3d(0.5, 1, 1.5), b.getMin());
		// Expanding by 1 lowers each min coordinate by 1.
		b.expand(1);
		assertEquals(new Point3d(-0.5, 0, 0.5), b.getMin());
		b.setCenter(new Point3d(0, 0, 0));
		assertEquals(new Point3d(0, 0, 0), b.getCenter());
		// With the center at the origin, a half size of 2 puts the max at (2,2,2).
		b.setHalfSize(2);
		assertEquals(new Point3d(2, 2, 2), b.getMax());
		BoundingBox copy = b.copy();
		// Growing the copy leaves the original's max unchanged, so the copy holds its own corners.
		copy.addPoint(10, 0, 0);
		assertEquals(new Point3d(2, 2, 2), b.getMax());
	}

	@Test
	void distanceAndRayIntersection() {
		BoundingBox b = box(0, 0, 0, 1, 1, 1);
		assertEquals(0.0, b.distanceTo(0.5, 0.5, 0.5), EPS);
		// From (4,5,0.5) the nearest point of the box is (1,1,0.5), 3 and 4 away, so the distance
		// is 5.
		assertEquals(5.0, b.distanceTo(4, 5, 0.5), EPS);
		Point3d hit = b.intersect(new Point3d(-2, 0.5, 0.5), new Vector3d(1, 0, 0));
		assertEquals(new Point3d(0, 0.5, 0.5), hit);
		// A ray that starts inside the box returns its start point.
		assertEquals(new Point3d(0.5, 0.5, 0.5), b.intersect(new Point3d(0.5, 0.5, 0.5), new Vector3d(0, 0, 1)));
		// At y = 3 the ray passes above the box and misses.
		assertNull(b.intersect(new Point3d(-2, 3, 0.5), new Vector3d(1, 0, 0)));
		// A ray starting past the box and pointing away gives null, so hits behind the start do
		// not count.
		assertNull(b.intersect(new Point3d(2, 0.5, 0.5), new Vector3d(1, 0, 0)));
	}
}
