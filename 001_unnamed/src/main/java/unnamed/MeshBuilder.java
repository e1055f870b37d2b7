package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.TexCoord2f;

/** A triangle mesh: its points, optional texture coordinates, triangles (three point indices each) and placement. */
public class MeshBuilder
{
	private final Object owner;
	public Point3d[] points = new Point3d[0];
	public TexCoord2f[] texCoords;
	public final List<int[]> triangles = new ArrayList<>();
	private Matrix4d matrix;

	public MeshBuilder(Object owner)
	{
		this.owner = owner;
	}

	public Object getOwner()
	{
		return owner;
	}

	public void setMatrix(Matrix4d matrix)
	{
		this.matrix = matrix != null ? new Matrix4d(matrix) : null;
	}

	public void setTransform(Matrix4d matrix)
	{
		setMatrix(matrix);
	}

	/** The placement of the mesh, null where its points already stand in the world. */
	public Matrix4d getMatrix()
	{
		return matrix;
	}

	public void addTriangle(int a, int b, int c)
	{
		triangles.add(new int[] { a, b, c });
	}

	/** The point in world coordinates: moved by the placement when there is one. */
	public Point3d worldPoint(int index)
	{
		Point3d p = new Point3d(points[index]);
		if (matrix != null)
		{
			matrix.transform(p);
		}
		return p;
	}
}
