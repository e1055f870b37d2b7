package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.IndexedTriangleArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;

/** Shapes of triangle meshes given as coordinates and indices. */
public final class ShapeFactory {

	private ShapeFactory() {
	}

	/** The shape of the triangles (three indices each) over the coordinates (three per vertex); outlined when not solid. */
	public static Shape3D createShape(float[] coordinates, int[] indices, Appearance appearance, boolean solid, String name) {
		// Three floats per vertex; one or two trailing floats that make no full vertex are not
		// counted.
		int vertexCount = coordinates.length / 3;
		// The counts are kept at least one vertex and three indices so the array can still be
		// built from empty input; the coordinates and indices are then left unset.
		IndexedTriangleArray mesh = new IndexedTriangleArray(Math.max(vertexCount, 1), GeometryArray.COORDINATES,
				Math.max(indices.length, 3));
		if (vertexCount > 0 && indices.length >= 3) {
			mesh.setCoordinates(0, coordinates);
			mesh.setCoordinateIndices(0, indices);
		}
		Appearance look = appearance == null ? new Appearance()
				: solid ? appearance : (Appearance) appearance.cloneNodeComponent(false);
		if (!solid) {
			look.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_LINE, PolygonAttributes.CULL_NONE, 0f));
		}
		Shape3D shape = new Shape3D(mesh, look);
		if (name != null) {
			shape.setName(name);
		}
		return shape;
	}
}
