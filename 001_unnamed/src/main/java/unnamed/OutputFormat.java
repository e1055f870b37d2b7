/*
 * Image output formats, each with its accepted file extensions; ALL has none and accepts every
 * file.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

public enum OutputFormat {
	ALL(),
	JPG("jpg", "jpeg"),
	PNG("png"),
	TIFF("tif", "tiff"),
	BMP("bmp");

	private final String[] extensions;

	OutputFormat(String... extensions) {
		this.extensions = extensions;
	}

	/**
	 * The lower-cased name is matched against each extension with a leading dot, so photo.JPEG is
	 * accepted by JPG.
	 */
	public boolean accepts(File file) {
		if (extensions.length == 0)
			return true;
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (String ext : extensions)
			if (name.endsWith("." + ext))
				return true;
		return false;
	}

	/**
	 * The first listed extension, e.g. jpg for JPG; an empty string for ALL.
	 */
	public String extension() {
		return extensions.length == 0 ? "" : extensions[0];
	}
}
