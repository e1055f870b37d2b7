/*
 * Checks how an Intersection of two balls classifies boxes as included, partly included or
 * excluded, and how its signed distance and bound behave at points along the x axis.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IntersectionTest {

	@Test
	void boxIsIncludedOnlyWhenEveryPartIncludesIt() {
		// Both tests build their parts with UnionTest's Ball and box helpers, so changes there
		// change these expectations.
		Intersection both = new Intersection(new UnionTest.Ball(0, 10), new UnionTest.Ball(1, 10));
		assertEquals(Containment.INCLUDED, both.classify(UnionTest.box(-1, 1)));
		assertEquals(Containment.PARTIALLY, both.classify(UnionTest.box(-9.5, -4)));
		assertEquals(Containment.EXCLUDED, both.classify(UnionTest.box(20, 30)));
	}

	@Test
	void distanceIsTheNearestSurfaceWithItsSign() {
		Intersection both = new Intersection(new UnionTest.Ball(0, 2), new UnionTest.Ball(5, 2));
		assertEquals(1.0, both.distance(-3, 0, 0), 1e-9);
		assertEquals(-0.5, both.distance(3.5, 0, 0), 1e-9);
		assertEquals(0.5, both.bound(2.5, 0, 0), 1e-9);
	}
}
