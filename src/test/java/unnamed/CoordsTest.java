/*
 * Tests 4x4 matrix helpers: multiplication order, inversion, transforming points and vectors,
 * composing a pivot rotation with a scale, extracting Euler angles, a binary round trip, parsing
 * tokenized rows, and reading a pose from a text file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoordsTest {
	private static final double EPS = 1e-9;

	private static Matrix4d translation(double x, double y, double z) {
		Matrix4d m = Coords.identity();
		m.setTranslation(new Vector3d(x, y, z));
		return m;
	}

	@Test
	void multiplyAppliesTheLastMatrixFirstAndInvertUndoes() {
		Matrix4d rotation = Coords.identity();
		rotation.rotZ(Math.PI / 2);
		// multiply(T, R) applies R first: (1,0,0) turns 90° about z to (0,1,0), then moves 10
		// along x to (10,1,0).
		Matrix4d m = Coords.multiply(translation(10, 0, 0), rotation);
		Point3d p = Coords.transformPoint(new Point3d(1, 0, 0), m);
		assertEquals(0.0, p.distance(new Point3d(10, 1, 0)), EPS);
		Point3d back = Coords.transformPoint(p, Coords.invert(m));
		assertEquals(0.0, back.distance(new Point3d(1, 0, 0)), EPS);
		// Vectors ignore the translation, so only the rotation changes (1,0,0), giving (0,1,0).
		Vector3d v = Coords.transformVector(new Vector3d(1, 0, 0), m);
		assertEquals(0.0, v.epsilonEquals(new Vector3d(0, 1, 0), EPS) ? 0.0 : 1.0);
	}

	@Test
	void composeRotatesAndScalesAboutThePivot() {
		// A half turn about z with scale 2 around the pivot (1,1,0): the pivot stays fixed, and
		// (2,1,0), one unit along +x from it, ends two units along -x at (-1,1,0).
		Matrix4d m = Coords.compose(0, 0, 0, Math.PI, 1, 1, 0, 0, 0, 0, 2, 2, 2);
		assertEquals(0.0, Coords.transformPoint(new Point3d(1, 1, 0), m).distance(new Point3d(1, 1, 0)), EPS);
		assertEquals(0.0, Coords.transformPoint(new Point3d(2, 1, 0), m).distance(new Point3d(-1, 1, 0)), EPS);
	}

	@Test
	void eulerAnglesOfAComposedRotation() {
		Matrix4d rx = Coords.identity();
		rx.rotX(0.3);
		Matrix4d ry = Coords.identity();
		ry.rotY(-0.2);
		Matrix4d rz = Coords.identity();
		rz.rotZ(1.1);
		// multiply(rz, ry, rx) applies rx first, and toEulerAngles returns the three angles in x,
		// y, z order.
		assertArrayEquals(new double[] { 0.3, -0.2, 1.1 }, Coords.toEulerAngles(Coords.multiply(rz, ry, rx)), 1e-9);
	}

	@Test
	void matricesSurviveWritingAndParsing(@TempDir Path dir) throws Exception {
		Matrix4f m = new Matrix4f(new Matrix4d(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 0, 0, 0, 1));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Coords.write(m, new DataOutputStream(bytes), null, "");
		assertEquals(m, Coords.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), false));

		Matrix4f parsed = Coords.identityTransform();
		// The first token names the form, and the twelve numbers fill the top three rows row by
		// row. So 5 and 7 land in the translation column, and m33 stays 1.
		Coords.parseInto(new String[] { "matrix", "1", "0", "0", "5", "0", "1", "0", "6", "0", "0", "1", "7" }, parsed);
		assertEquals(5f, parsed.m03);
		assertEquals(7f, parsed.m23);
		assertEquals(1f, parsed.m33);

		Path file = dir.resolve("pose.txt");
		// Three rows of four numbers give a pose with translation (2,3,4). Three lone numbers, or
		// a missing file, give null instead of an exception.
		Files.writeString(file, "1 0 0 2\n0 1 0 3\n0 0 1 4\n");
		assertEquals(translation(2, 3, 4), Coords.readTransform(file));
		Files.writeString(file, "1 2 3");
		assertNull(Coords.readTransform(file));
		assertTrue(Coords.readTransform(dir.resolve("missing.txt")) == null);
	}
}
