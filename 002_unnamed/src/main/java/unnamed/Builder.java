package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

/** Builds a triangle mesh from polygon faces given by their corner points. */
public class Builder {
	/** The faces of the mesh. */
	public List<Face> faces = new ArrayList<>();

	public Builder(Object owner) {
	}

	/**
	 * The mesh of the faces: each face cut into a fan of triangles (kept as one polygon when not triangulated), the points
	 * moved by the transform where one is given, equal points shared when asked, and the turn of the faces reversed when
	 * flipped. Null without faces.
	 */
	public MeshData build(boolean triangulate, Matrix4d transform, Object material, boolean shared, boolean flip) {
		if (faces == null || faces.isEmpty()) {
			return null;
		}
		List<Point3d> points = new ArrayList<>();
		List<Integer> triangles = new ArrayList<>();
		for (Face face : faces) {
			List<Point3d> corners = face.getPoints();
			// Faces with fewer than three corners add no points and no triangles.
			if (corners.size() < 3) {
				continue;
			}
			int[] at = new int[corners.size()];
			for (int i = 0; i < corners.size(); i++) {
				Point3d p = new Point3d(corners.get(i));
				if (transform != null) {
					transform.transform(p);
				}
				// Shared points are matched by exact coordinates after the transform. The search
				// is linear, so sharing slows as the point count grows.
				int found = shared ? points.indexOf(p) : -1;
				if (found < 0) {
					found = points.size();
					points.add(p);
				}
				at[i] = found;
			}
			// A face of n corners gives n-2 triangles: a pentagon gives (0,1,2), (0,2,3) and
			// (0,3,4).
			int fans = triangulate ? corners.size() - 2 : 1;
			for (int i = 0; i < fans; i++) {
				triangles.add(at[0]);
				// Flipping swaps the last two corners of each triangle, which reverses its
				// winding.
				triangles.add(flip ? at[i + 2] : at[i + 1]);
				triangles.add(flip ? at[i + 1] : at[i + 2]);
			}
		}
		int[] indices = new int[triangles.size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = triangles.get(i);
		}
		return new MeshData(points, indices);
	}
}
