/*
 * Checks ScanIndex's helpers for homogeneous map points, for normalising, combining and building
 * matrices, and for snapping tiny values, together with Collection2's conversions between local
 * and global points.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class ScanIndexTest {
	private static final double EPS = 1e-9;

	@Test
	void mapPointsRoundTripThroughHomogeneousCoordinates() {
		// copyPoint moves z into y and sets the last coordinate to 1, so (4, 0, 6) becomes (4, 6,
		// 1); normalizePoint divides by the last coordinate and puts y back into z, so (4, 6, 2)
		// becomes (2, 0, 3).
		Point3d plane = ScanIndex.copyPoint(new Point3d(4, 0, 6));
		assertEquals(new Point3d(4, 6, 1), plane);
		assertEquals(new Point3d(2, 0, 3), ScanIndex.normalizePoint(new Point3d(4, 6, 2)));
		// normalizeMargins divides x and y by z, so (4, 6, 2) becomes (2, 3, 1), and it leaves the
		// point unchanged when z is 0.
		assertEquals(new Point3f(2, 3, 1), ScanIndex.normalizeMargins(new Point3f(4, 6, 2)));
		assertEquals(new Point3f(4, 6, 0), ScanIndex.normalizeMargins(new Point3f(4, 6, 0)));
	}

	@Test
	void normalizeKeepsTranslationAndRemovesScale() {
		Matrix4d m = Coords.identity();
		m.rotZ(0.7);
		m.setScale(3.0);
		m.setTranslation(new Vector3d(1, 2, 3));
		// The scale of 3 is removed, so the rotation part has determinant 1, while the translation
		// (1, 2, 3) stays.
		Matrix4d n = ScanIndex.normalize(m);
		Matrix3d r = new Matrix3d();
		n.getRotationScale(r);
		assertEquals(1.0, r.determinant(), EPS);
		Vector3d t = new Vector3d();
		n.get(t);
		assertEquals(new Vector3d(1, 2, 3), t);
	}

	@Test
	void combineAndBuildApplyTheirPartsInOrder() {
		Matrix4d translation = Coords.identity();
		translation.setTranslation(new Vector3d(10, 0, 0));
		// The scale is applied before the translation: (1, 1, 1) becomes (2, 2, 2) and then (12,
		// 2, 2).
		Point3d p = ScanIndex.transform(new Point3d(1, 1, 1), ScanIndex.combine(2.0, null, null, translation));
		assertEquals(new Point3d(12, 2, 2), p);
		Matrix4d built = ScanIndex.buildMatrix(true, new Point3d(1, 0, 0), new Vector3d(0, 2, 0), new Point3d(9, 9, 9),
				new Vector3d(2, 2, 2), null, null, null);
		assertEquals(new Point3d(3, 4, 2), ScanIndex.transform(new Point3d(1, 1, 1), built));
		// adjust snaps a component as small as 1e-12 to exactly zero.
		Vector3d v = new Vector3d(1, 1e-12, 0);
		ScanIndex.adjust(v);
		assertTrue(v.y == 0.0);
	}

	@Test
	void collectionsConvertBetweenLocalAndGlobal() {
		Collection2 c = new Collection2();
		Matrix4d m = Coords.identity();
		m.rotZ(Math.PI / 2);
		m.setTranslation(new Vector3d(5, 0, 0));
		c.setMatrix(m);
		// Turning (1, 0, 0) by 90 degrees about Z gives (0, 1, 0), and the translation of 5 moves
		// it to (5, 1, 0); toLocal must undo this.
		Point3d global = Collection2.toGlobal(new Point3d(1, 0, 0), c, null);
		assertEquals(0.0, global.distance(new Point3d(5, 1, 0)), EPS);
		assertEquals(0.0, Collection2.toLocal(global, c, null).distance(new Point3d(1, 0, 0)), EPS);
		// A null collection leaves the point unchanged.
		assertEquals(new Point3d(2, 0, 0), Collection2.toGlobal(new Point3d(2, 0, 0), null, null));
	}
}
