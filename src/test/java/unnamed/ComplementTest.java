/*
 * For a unit ball at the origin, the complement negates the distance: 1 at the centre and -2 at
 * (3,0,0). Its bound gives 0 where the distance is -2 and 1 where it is 1.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ComplementTest {

	@Test
	void distanceFlipsSignAndBoundIsNeverNegative() {
		Complement outside = new Complement(new UnionTest.Ball(0, 1));
		assertEquals(1.0, outside.distance(0, 0, 0), 1e-9);
		assertEquals(-2.0, outside.distance(3, 0, 0), 1e-9);
		assertEquals(0.0, outside.bound(3, 0, 0), 1e-9);
		assertEquals(1.0, outside.bound(0, 0, 0), 1e-9);
	}
}
