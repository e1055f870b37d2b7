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
	/**
	 * Starts empty; triangle entries are indices into this array.
	 */
	public Point3d[] points = new Point3d[0];
	/**
	 * Null when the mesh has no texture coordinates.
	 */
	public TexCoord2f[] texCoords;
	public final List<int[]> triangles = new ArrayList<>();
	private Matrix4d matrix;
	/** The faces of the mesh in groups; their triangles are made by {@link #addFace} or at {@link #finish}. */
	public List<Loop> loops;
	/**
	 * Faces already cut; finish skips these, matched by Face equality.
	 */
	private final java.util.Set<Face> added = new java.util.HashSet<>();
	/**
	 * Keeps ids in insertion order; a repeated id replaces the earlier face.
	 */
	private final java.util.Map<String, Face> faceIds = new java.util.LinkedHashMap<>();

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
		// Stores a copy, so later changes to the argument do not move the mesh.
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
		// A copy, so the stored point is never moved.
		Point3d p = new Point3d(points[index]);
		if (matrix != null)
		{
			matrix.transform(p);
		}
		return p;
	}

	/**
	 * Cuts the face (its corner indices, turned round when {@code direction} is negative) into a fan of triangles under
	 * the id; the returned index counts the triangles made so far.
	 */
	public int addFace(Face face, Object group, String type, String faceId, int index, List<?> shared, boolean hole,
			double width, double gap, int direction, boolean flat, Object options)
	{
		// A copy, so reversing leaves the face's own indices alone.
		List<Integer> corners = new ArrayList<>(face.getIndices());
		if (direction < 0)
		{
			java.util.Collections.reverse(corners);
		}
		int made = 0;
		// Fan from the first corner: n corners give n - 2 triangles, correct for convex faces. A
		// quad 0,1,2,3 gives (0,1,2) and (0,2,3); fewer than three corners give none.
		for (int i = 1; i + 1 < corners.size(); i++)
		{
			addTriangle(corners.get(0), corners.get(i), corners.get(i + 1));
			made++;
		}
		// Recorded even when no triangle was made, so finish will not cut it again.
		added.add(face);
		if (faceId != null)
		{
			faceIds.put(faceId, face);
		}
		return index + made;
	}

	/** Cuts the faces of the loops not yet cut into triangles. */
	public void finish()
	{
		if (loops == null)
		{
			return;
		}
		// Counting continues from the triangles already present.
		int index = triangles.size();
		for (Loop loop : loops)
		{
			for (Face face : loop.faces)
			{
				if (!added.contains(face))
				{
					// Faces cut here keep their own winding and get no id.
					index = addFace(face, null, null, null, index, null, false, 0.0, 0.0, 1, false, null);
				}
			}
		}
	}

	public java.util.Map<String, Face> getFaceIds()
	{
		return faceIds;
	}
}
