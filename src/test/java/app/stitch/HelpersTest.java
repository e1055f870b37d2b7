/*
 * Checks the pose helpers: RANSAC over alignments keeps the group that agrees, pickPair and
 * distance read positions, rotationError compares angles, and relative of a transform with itself
 * gives that transform back.
 */
package app.stitch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class HelpersTest
{
	/**
	 * Builds an alignment rotated by angle radians about the z axis and moved to (x, y, z) at
	 * scale 1, tagged with index and a count of 50.
	 */
	private static Alignment pose(int index, double angle, double x, double y, double z)
	{
		Quat4d q = new Quat4d();
		q.set(new AxisAngle4d(0, 0, 1, angle));
		Alignment a = new Alignment(new Matrix4d(q, new Vector3d(x, y, z), 1));
		a.setIndex(index);
		a.setCount(50);
		return a;
	}

	@Test
	void ransacKeepsTheConsistentTransformsAndRejectsTooFew()
	{
		List<Alignment> poses = new ArrayList<>();
		// The six poses differ by only 0.001 radians and 0.01 in x, so they agree; pose 7 has a
		// far rotation and pose 8 a far position.
		for (int i = 1; i <= 6; i++)
			poses.add(pose(i, 0.3 + i * 0.001, 10 + i * 0.01, 5, 1));
		poses.add(pose(7, 2.0, 10, 5, 1));
		poses.add(pose(8, 0.3, -40, 5, 1));

		InlierResult result = Helpers.ransac(poses, 5);
		assertEquals(Set.of(1, 2, 3, 4, 5, 6), result.inliers);
		assertTrue(result.error < 0.6, "error " + result.error);

		// subList(4, 8) keeps poses 5 to 8, only two of which agree, and an infinite error marks
		// the result as rejected.
		InlierResult tooFew = Helpers.ransac(poses.subList(4, 8), 5);
		assertTrue(Double.isInfinite(tooFew.error));
	}

	@Test
	void pairAndDistancesUseThePositions()
	{
		List<Alignment> poses = List.of(pose(1, 0, 0, 0, 0), pose(2, 0, 1, 0, 0), pose(3, 0, 0, 4, 0));
		assertArrayEquals(new int[] {1, 2}, Helpers.pickPair(poses));
		// Pose 2 is at (1,0,0) and pose 3 at (0,4,0): with -1 the distance is sqrt(1 + 16) =
		// sqrt(17), with 1 it is 4, the difference on y alone.
		assertEquals(Math.sqrt(17), Helpers.distance(poses.get(1), poses.get(2), -1), 1e-9);
		assertEquals(4, Helpers.distance(poses.get(1), poses.get(2), 1), 1e-9);
		// Both rotations are about z, at 0.2 and 0.7 radians, so the error is their difference
		// 0.5.
		assertEquals(0.5, Helpers.rotationError(pose(0, 0.2, 0, 0, 0).toMatrix(), pose(0, 0.7, 0, 0, 0).toMatrix()), 1e-9);
	}

	@Test
	void relativeOfEqualTransformsIsThatTransform()
	{
		Matrix4d m = pose(1, 0.4, 3, 2, 1).toMatrix();
		Matrix4d r = Alignment.relative(m, m);
		assertTrue(r.epsilonEquals(m, 1e-9));
		// A count of 50 passes with 5 and fails with 51.
		assertTrue(!pose(1, 0, 0, 0, 0).isValid(51, -1) && pose(1, 0, 0, 0, 0).isValid(5, -1));
	}
}
