/*
 * Presents an Alignment as a pose: id, matches and matrix map to the inherited index, count and
 * toMatrix, and between delegates to Alignment.relative.
 */
package app.calibration;

import org.jogamp.vecmath.Matrix4d;

import app.stitch.Alignment;

public class PoseEstimate extends Alignment
{
	public PoseEstimate(Matrix4d matrix)
	{
		super(matrix);
	}

	public static Matrix4d between(Matrix4d a, Matrix4d b)
	{
		return Alignment.relative(a, b);
	}

	public int getId()
	{
		return getIndex();
	}

	public void setId(int id)
	{
		setIndex(id);
	}

	public int getMatches()
	{
		return getCount();
	}

	public void setMatches(int matches)
	{
		setCount(matches);
	}

	public Matrix4d getMatrix()
	{
		return toMatrix();
	}
}
