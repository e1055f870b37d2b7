/*
 * Splits text at whitespace, commas or semicolons into floats, keeping only whole triangles of
 * nine numbers, and wraps such an array as a Java 3D shape of triangles with the given appearance.
 */
package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

/** Reads small marker shapes written as triangles: numbers x y z, three points a triangle. */
public final class ShapeLoader {
	private ShapeLoader() {
	}

	public static float[] parse(String text) {
		String[] parts = text.trim().split("[\\s,;]+");
		// Rounds down to a multiple of nine, so 20 numbers keep 18 (two triangles) and drop the
		// last two.
		int count = parts.length - parts.length % 9;
		float[] coordinates = new float[count];
		for (int i = 0; i < count; i++) {
			coordinates[i] = Float.parseFloat(parts[i]);
		}
		return coordinates;
	}

	public static Shape3D createShape(float[] coordinates, Appearance appearance) {
		Shape3D shape = new Shape3D();
		// With fewer than nine numbers the shape gets no geometry but still gets the appearance.
		if (coordinates.length >= 9) {
			TriangleArray triangles = new TriangleArray(coordinates.length / 3, GeometryArray.COORDINATES);
			triangles.setCoordinates(0, coordinates);
			shape.setGeometry(triangles);
		}
		shape.setAppearance(appearance);
		return shape;
	}
}
