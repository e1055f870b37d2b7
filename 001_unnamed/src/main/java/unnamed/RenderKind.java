package unnamed;

import java.io.File;
import java.util.Locale;

public enum RenderKind {
	MSZ,
	IMAGE,
	OBJ,
	RVM;

	/** Whether the file has this kind's extension. */
	public boolean accepts(File file) {
		// Locale.ROOT keeps case folding independent of the user's locale; "model.OBJ" and
		// "model.obj" both match OBJ.
		return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith("." + name().toLowerCase(Locale.ROOT));
	}

	/** MSZ packages carry their own placement; the other kinds take the import transform. */
	public boolean supportsTransformOption() {
		return this != MSZ;
	}

	public boolean supportsUserDefinedFormat(File file) {
		return this != MSZ;
	}

	public boolean supportsUnits() {
		return this != MSZ;
	}

	/** Only OBJ files are checked by the automatic detection on import. */
	public boolean supportsAutoDetect() {
		return this == OBJ;
	}

	/** OBJ files are written with the Y axis up, the other way round from the scene. */
	public boolean isMirrored() {
		return this == OBJ;
	}
}
