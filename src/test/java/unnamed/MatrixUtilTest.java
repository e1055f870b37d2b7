/*
 * Checks MatrixUtil's Euler angle extraction, its construction from axes, and a round trip through
 * text formatting and loading, followed by inversion.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MatrixUtilTest {

	@Test
	void anglesOfARotationAboutZAreRecovered() {
		Matrix4d m = MatrixUtil.identity();
		m.rotZ(0.5);
		m.setTranslation(new Vector3d(4.0, 5.0, 6.0));
		// A pure rotation of 0.5 rad about Z gives the angles (0, 0, 0.5); the translation must
		// not change them.
		assertArrayEquals(new double[] { 0.0, 0.0, 0.5 }, MatrixUtil.toEulerAngles(m), 1e-12);
	}

	@Test
	void aFormattedMatrixLoadsBackAndTimesItsInverseIsTheIdentity(@TempDir Path dir) throws Exception {
		// These axes are a 90 degree turn about Z with translation (1, 2, 3), so the matrix is
		// invertible and the product with its inverse can be compared against the identity.
		Matrix4d m = MatrixUtil.fromAxes(new Vector3d(0, 1, 0), new Vector3d(-1, 0, 0), new Vector3d(0, 0, 1), new Vector3d(1, 2, 3));
		Path file = Files.writeString(dir.resolve("m.txt"), MatrixUtil.format(m));
		Matrix4d loaded = MatrixUtil.load(file);
		assertTrue(loaded.epsilonEquals(m, 1e-9));
		assertTrue(MatrixUtil.multiply(loaded, MatrixUtil.invert(loaded)).epsilonEquals(MatrixUtil.identity(), 1e-9));
	}
}
