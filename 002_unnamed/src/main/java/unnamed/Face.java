package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** A polygon face of a mesh: its corners, given as points or as indices into the mesh's points. */
public class Face {
	private final List<Integer> indices = new ArrayList<>();
	private final List<Point3d> points = new ArrayList<>();

	public Face() {
	}

	public Face(List<? extends Tuple3d> corners) {
		for (Tuple3d p : corners) {
			// Each corner is copied, so later changes to the input points do not move the face.
			points.add(new Point3d(p));
		}
	}

	public void addIndex(int index) {
		indices.add(index);
	}

	public List<Integer> getIndices() {
		// The live list, not a copy; changes by callers change the face.
		return indices;
	}

	public List<Point3d> getPoints() {
		return points;
	}
}
