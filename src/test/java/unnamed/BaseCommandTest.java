/*
 * Checks the placement of ChildElement nodes: a world matrix set on a child is stored relative to
 * its parent and composed back into the world one, and applyMatrix returns the new transform and
 * keeps the given snapshot as the last one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;
import org.junit.jupiter.api.Test;

class BaseCommandTest {

	/**
	 * Identity with the given translation, the only kind of matrix these tests build.
	 */
	private static Matrix4d translation(double x, double y, double z) {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		m.setTranslation(new Vector3d(x, y, z));
		return m;
	}

	/**
	 * Matrix4f.get(Vector3f) copies out the translation part.
	 */
	private static Vector3f translationOf(Matrix4f m) {
		Vector3f v = new Vector3f();
		m.get(v);
		return v;
	}

	@Test
	void worldPlacementIsKeptRelativeToTheParentAndComposedBack() {
		ChildElement site = new ChildElement();
		ChildElement floor = new ChildElement();
		site.addChild(floor);
		site.setMatrix(translation(1, 0, 0), null, true, false, false);

		// The parent sits at x = 1, so the world placement (3,2,0) is kept locally as (2,2,0) and
		// composed back to (3,2,0).
		floor.setMatrix(translation(3, 2, 0), null, true, true, true);

		assertSame(site, floor.getParentNode());
		assertEquals(new Vector3f(2, 2, 0), translationOf(floor.getLocalTransform()));
		assertEquals(new Vector3f(3, 2, 0), translationOf(floor.getGlobalTransform()));
		// The floor is one level below the site.
		assertEquals(1, floor.getDepth());
	}

	@Test
	void applyMatrixReturnsTheNewTransformAndThePlacementSnapshotHoldsIt() {
		ChildElement element = new ChildElement();
		PropertyMap before = element.snapshot();

		Matrix4f applied = element.applyMatrix(translation(0, 0, 5), before, true, true);

		assertEquals(new Vector3f(0, 0, 5), translationOf(applied));
		assertEquals(element.getTransform(), applied);
		assertSame(before, element.getLastSnapshot());
		assertEquals(translation(0, 0, 5), Coords.toMatrix(element.getPlacement()));
	}
}
