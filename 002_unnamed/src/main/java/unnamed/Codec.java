/*
 * Filters files by an extension and builds file names that carry it.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class Codec implements FileFilter {
	private final String extension;

	public Codec(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	public String toFileName(String name, boolean replaceExtension) {
		String base = name;
		// Accepts the extension with or without a leading dot; "obj" gives ".obj".
		String suffix = extension.startsWith(".") ? extension : "." + extension;
		if (replaceExtension) {
			int dot = base.lastIndexOf('.');
			// Because the test is dot > 0, a name that only starts with a dot, such as ".hidden",
			// is kept whole.
			if (dot > 0) {
				base = base.substring(0, dot);
			}
		}
		// Adds the suffix only when it is missing, ignoring case. With replaceExtension false,
		// "Scene.OBJ" stays as it is; "scene" becomes "scene.obj".
		return base.toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT)) ? base : base + suffix;
	}

	/** Whether the file is a file with this extension. */
	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT));
	}

	public boolean accepts(File file) {
		return accept(file);
	}
}
