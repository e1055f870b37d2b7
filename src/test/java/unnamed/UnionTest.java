/*
 * Tests the set operations on selections with balls centred at (cx, 0, 0). It covers point
 * containment, the bound value, and box classification for union, intersection, complement and
 * Selection2.combine.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UnionTest
{
	/** A ball around the origin: classifies boxes by their corners. */
	static final class Ball implements Selection2
	{
		final double cx;
		final double radius;

		Ball(double cx, double radius)
		{
			this.cx = cx;
			this.radius = radius;
		}

		@Override
		public boolean contains(double x, double y, double z)
		{
			return distance(x, y, z) <= 0;
		}

		@Override
		public double distance(double x, double y, double z)
		{
			// The value is signed: negative inside the ball, zero on its surface, and positive
			// outside. contains relies on this sign.
			return Math.sqrt((x - cx) * (x - cx) + y * y + z * z) - radius;
		}

		@Override
		public double bound(double x, double y, double z)
		{
			// Points inside the ball report a bound of 0, not a negative value.
			return Math.max(0, distance(x, y, z));
		}

		@Override
		public Containment classify(BoundingBox box)
		{
			int inside = 0;
			for (double x : new double[] { box.getMin().x, box.getMax().x })
				for (double y : new double[] { box.getMin().y, box.getMax().y })
					for (double z : new double[] { box.getMin().z, box.getMax().z })
						if (contains(x, y, z))
							inside++;
			// Classification counts the 8 corners of the box. For example, box(0, 2) against
			// Ball(0, 1) has only its corner at the origin inside, which gives PARTIALLY.
			return inside == 8 ? Containment.INCLUDED : inside == 0 ? Containment.EXCLUDED : Containment.PARTIALLY;
		}
	}

	/**
	 * An empty box extended by two opposite corners becomes the cube from (min, min, min) to (max,
	 * max, max).
	 */
	static BoundingBox box(double min, double max)
	{
		BoundingBox box = new BoundingBox();
		box.extend(min, min, min);
		box.extend(max, max, max);
		return box;
	}

	@Test
	void unionContainsWhatAnyPartContains()
	{
		Selection2 union = new Union(new Ball(0, 1), new Ball(5, 1));
		assertTrue(union.contains(0, 0, 0));
		assertTrue(union.contains(5, 0, 0));
		assertFalse(union.contains(2.5, 0, 0));
		// The point 2.5 lies 2.5 from each centre, so each ball, and the union, reports a bound of
		// 2.5 - 1 = 1.5.
		assertEquals(1.5, union.bound(2.5, 0, 0), 1e-9);
	}

	@Test
	void unionClassifiesByTheBestPart()
	{
		Selection2 union = new Union(new Ball(0, 10), new Ball(50, 1));
		// The corners of box(-1, 1) lie √3 ≈ 1.73 from the origin, inside radius 10. The nearest
		// corner of box(20, 30) is about 34.6 from the first centre and about 41 from (50, 0, 0).
		assertEquals(Containment.INCLUDED, union.classify(box(-1, 1)));
		assertEquals(Containment.EXCLUDED, union.classify(box(20, 30)));
	}

	@Test
	void intersectionNeedsEveryPart()
	{
		Selection2 both = new Intersection(new Ball(0, 2), new Ball(1, 2));
		assertTrue(both.contains(0.5, 0, 0));
		// The point -1.8 is 1.8 from centre 0, inside the first ball, but 2.8 from centre 1,
		// outside the second.
		assertFalse(both.contains(-1.8, 0, 0));
	}

	@Test
	void complementInvertsContainmentAndClassification()
	{
		Selection2 outside = new Complement(new Ball(0, 1));
		assertFalse(outside.contains(0, 0, 0));
		assertTrue(outside.contains(3, 0, 0));
		// The small box lies wholly in the ball, box(5, 6) lies wholly outside it, and box(0, 2)
		// straddles it.
		assertEquals(Containment.EXCLUDED, outside.classify(box(-0.1, 0.1)));
		assertEquals(Containment.INCLUDED, outside.classify(box(5, 6)));
		assertEquals(Containment.PARTIALLY, outside.classify(box(0, 2)));
	}

	@Test
	void combineBuildsTheRequestedOperation()
	{
		Selection2 a = new Ball(0, 1);
		Selection2 b = new Ball(1.5, 1);
		// The point 2.2 is 0.7 from centre 1.5, so only b holds it. The point 0.75 is 0.75 from
		// both centres, so both hold it.
		assertTrue(Selection2.combine(SetOperation.UNION, a, b).contains(2.2, 0, 0));
		assertFalse(Selection2.combine(SetOperation.INTERSECTION, a, b).contains(2.2, 0, 0));
		assertTrue(Selection2.combine(SetOperation.INTERSECTION, a, b).contains(0.75, 0, 0));
	}
}
