package unnamed;

import org.jogamp.vecmath.Matrix4d;

/** How a scan is stored: the extension of its file and where it is placed. */
public class ScanModel {

	public static final ScanModel DEFAULT = new ScanModel(".e57", Coords.identity());

	private final String extension;
	private final Matrix4d transform;

	public ScanModel(String extension, Matrix4d transform) {
		this.extension = extension;
		// Matrices are copied in and out, so a model never shares its transform.
		this.transform = new Matrix4d(transform);
	}

	public String getExtension() {
		return extension;
	}

	public Matrix4d getTransform() {
		return new Matrix4d(transform);
	}

	/**
	 * This returns a new model and leaves this one unchanged.
	 */
	public ScanModel withTransform(Matrix4d newTransform) {
		return new ScanModel(extension, newTransform);
	}
}
