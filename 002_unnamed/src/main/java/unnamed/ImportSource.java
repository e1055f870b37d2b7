package unnamed;

import java.io.File;

/** A kind of file that models are imported from, and the import options it allows. */
public interface ImportSource {
	String getName();

	/** The extensions of its files, without dots. */
	String[] getExtensions();

	/** Whether files of the type are this source's. */
	default boolean accepts(Codec type) {
		// A leading dot is dropped and case is ignored, so the type extension ".STL" matches
		// "stl".
		String extension = type == null ? "" : type.getExtension().replaceFirst("^\\.", "");
		for (String e : getExtensions()) {
			if (e.equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}

	default ImportSource getFormat() {
		return this;
	}

	default boolean supportsGrouping() {
		return true;
	}

	default boolean acceptsDefaultFormat(File file) {
		return true;
	}

	default boolean supportsUnits() {
		return true;
	}

	/**
	 * Only keep-order defaults to off; the other support flags default to on.
	 */
	default boolean supportsKeepOrder() {
		return false;
	}
}
