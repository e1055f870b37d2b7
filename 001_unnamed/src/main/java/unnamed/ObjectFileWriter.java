package unnamed;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jogamp.vecmath.Point3d;

/** Writes shapes to a Wavefront OBJ file: their points as vertices and each shape as a line through them. */
public class ObjectFileWriter implements Closeable {
	private final BufferedWriter writer;
	/**
	 * Vertices written so far; OBJ indices are 1-based and count across the whole file.
	 */
	private int vertexCount;

	public ObjectFileWriter(File file) throws IOException {
		this.writer = new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8));
	}

	/** Writes the named object: its points as vertices and a polyline through them. */
	public void writeObject(String name, List<? extends Point3d> points) throws IOException {
		writer.write("o " + (name == null || name.isBlank() ? "object" : name.replace(' ', '_')));
		writer.newLine();
		for (Point3d p : points) {
			writer.write("v " + p.x + " " + p.y + " " + p.z);
			writer.newLine();
		}
		// A single point or none gives vertices but no line.
		if (points.size() > 1) {
			StringBuilder line = new StringBuilder("l");
			for (int i = 1; i <= points.size(); i++) {
				// After a first object of 3 points ("l 1 2 3"), a second one of 2 points gets "l 4
				// 5".
				line.append(' ').append(vertexCount + i);
			}
			writer.write(line.toString());
			writer.newLine();
		}
		vertexCount += points.size();
	}

	@Override
	public void close() throws IOException {
		writer.close();
	}
}
