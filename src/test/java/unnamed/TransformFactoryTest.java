/*
 * Checks that display coordinates and scene coordinates map into each other. It also checks that a
 * matrix built for the display acts on scene points just as it acts on display points. Display (x,
 * y, z) becomes scene (x, z, -y).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class TransformFactoryTest {

	@Test
	void shownCoordinatesAndSceneCoordinatesAreInverse() {
		Vector3d scene = TransformFactory.fromDisplay(1.0, 2.0, 3.0);
		assertEquals(new Vector3d(1.0, 3.0, -2.0), scene);
		assertEquals(new Vector3d(1.0, 2.0, 3.0), TransformFactory.toDisplay(scene.x, scene.y, scene.z));
	}

	@Test
	void aShownTransformMovesScenePointsLikeShownPoints() {
		// In vecmath, rotZ overwrites the whole matrix and clears any translation, so the
		// translation has to be set after it.
		Matrix4d shown = MatrixUtil.identity();
		shown.rotZ(Math.PI / 2);
		shown.setTranslation(new Vector3d(1.0, 0.0, 0.0));
		Matrix4d scene = TransformFactory.create(shown);

		Point3d shownPoint = new Point3d(1.0, 2.0, 3.0);
		// A 90° turn about z takes (1, 2, 3) to (-2, 1, 3), and the shift then gives (-1, 1, 3).
		shown.transform(shownPoint);
		Point3d movedScene = new Point3d(TransformFactory.fromDisplay(1.0, 2.0, 3.0));
		scene.transform(movedScene);
		Vector3d back = TransformFactory.toDisplay(movedScene.x, movedScene.y, movedScene.z);
		assertTrue(new Point3d(back).epsilonEquals(shownPoint, 1e-9));
		// transform reverses create and gives back the display matrix.
		assertTrue(TransformFactory.transform(scene).epsilonEquals(shown, 1e-9));
	}
}
