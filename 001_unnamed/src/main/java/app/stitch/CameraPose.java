/*
 * Pose of a camera with an index and a frame number, a 3x3 rotation and a position, copied on
 * construction and turned into a 4x4 rigid transform.
 */
package app.stitch;

import org.jogamp.vecmath.Matrix4d;

public class CameraPose
{
	private final int index;
	private final int frame;
	private final double[] rotation;
	private final double[] position;

	public CameraPose(int index, int frame, double[] rotation, double[] position)
	{
		this.index = index;
		this.frame = frame;
		this.rotation = rotation.clone();
		this.position = position.clone();
	}

	public int getIndex()
	{
		return index;
	}

	public int getFrame()
	{
		return frame;
	}

	public Matrix4d toMatrix()
	{
		double[] r = rotation;
		double[] p = position;
		// rotation fills the upper 3x3 row by row and position the last column, so rotation needs
		// nine values and position three; an identity rotation with position (1, 2, 3) gives a
		// pure translation by (1, 2, 3).
		return new Matrix4d(new double[] {
				r[0], r[1], r[2], p[0],
				r[3], r[4], r[5], p[1],
				r[6], r[7], r[8], p[2],
				0, 0, 0, 1});
	}
}
