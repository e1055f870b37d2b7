package unnamed;

import java.nio.file.Path;

import org.jogamp.vecmath.Matrix4d;

/** The transform that brings the coordinates of an imported file into the project. */
public final class TransformBuilder {
	private TransformBuilder() {
	}

	/** Scales the file's coordinates by the factor of the unit they are given in. */
	public static Matrix4d build(ImportSource source, Path file, Format format, double scale, Location location) {
		Matrix4d transform = new Matrix4d();
		transform.setIdentity();
		// Only the scale enters the result: a uniform scale on the diagonal with no translation.
		transform.setScale(scale);
		return transform;
	}
}
