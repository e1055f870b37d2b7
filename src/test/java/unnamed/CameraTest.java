/*
 * Verifies the camera frame: axes given as arbitrary vectors come out unit-length, orthogonal and
 * right-handed; local and world coordinates convert both ways; and a view direction plus an up
 * hint sets the viewing axes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class CameraTest {
	private static final double EPS = 1e-9;

	/**
	 * Origin is (1,2,3), and the x axis points along +y. The second vector (-1,0.5,0) is not
	 * perpendicular to it; the expected axes show it becomes (-1,0,0), and the normal x × y
	 * becomes (0,0,1).
	 */
	private static Camera frame() {
		Camera c = new Camera();
		c.setOrigin(new Point3d(1, 2, 3));
		c.setAxes(new Vector3d(0, 2, 0), new Vector3d(-1, 0.5, 0), false, false);
		return c;
	}

	@Test
	void axesAreOrthonormalAndRightHanded() {
		Camera c = frame();
		assertEquals(new Vector3d(0, 1, 0), c.getXAxis());
		assertEquals(new Vector3d(-1, 0, 0), c.getYAxis());
		assertEquals(new Vector3d(0, 0, 1), c.getNormal());
		c.flip();
		assertEquals(new Vector3d(0, 0, -1), c.getNormal());
		// Flipping negates the normal and the x axis. With y unchanged, (0,-1,0) × (-1,0,0) =
		// (0,0,-1), so the frame stays right-handed.
		assertEquals(new Vector3d(0, -1, 0), c.getXAxis());
	}

	@Test
	void localAndWorldCoordinatesAreInverse() {
		Camera c = frame();
		Point3d world = c.toWorld(2, 3, 4);
		// Local (2,3,4) maps to origin + 2·(0,1,0) + 3·(-1,0,0) + 4·(0,0,1) = (1-3, 2+2, 3+4) =
		// (-2,4,7).
		assertEquals(new Point3d(-2, 4, 7), world);
		assertEquals(0.0, c.toLocal(world).distance(new Point3d(2, 3, 4)), EPS);
		// The signed distance equals the local z, 4, and projectY returns the local y, 3.
		assertEquals(4.0, c.signedDistance(world), EPS);
		assertEquals(world.x, c.projectX(2, 3, 4), EPS);
		assertEquals(3.0, c.projectY(world), EPS);
		assertEquals(new Point3f(world), c.transform(new Point3f(2, 3, 4)));
		Point3d t = new Point3d(2, 3, 4);
		c.toTransform().transform(t);
		assertEquals(world, t);
	}

	@Test
	void aCameraLooksAlongItsDirection() {
		Camera c = new Camera();
		c.setDirection(new Vector3d(1, 0, 0), new Vector3d(0, 0, 1), false, false);
		assertEquals(new Vector3d(1, 0, 0), c.getViewDirection());
		assertEquals(new Vector3d(0, 0, 1), c.getUpAxis());
		// Looking along +x, the point (5,0,0) five units ahead gets camera z of -5, so points in
		// front have negative z.
		assertEquals(-5.0, c.cameraZ(new Point3d(5, 0, 0)), EPS);
		c.setDirection(new Vector3d(0, 0, -1), new Vector3d(0, 0, 1), false, false);
		assertEquals(new Vector3d(0, 0, -1), c.getViewDirection());
	}
}
