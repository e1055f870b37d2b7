/*
 * Import file formats MSZ, OBJ and RVM, each known by one lowercase extension; accepts(File)
 * checks a file's name against every format.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

public enum FileFilter2 implements ImportSource {
	MSZ("msz"),
	OBJ("obj"),
	RVM("rvm");

	private final String extension;

	FileFilter2(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	@Override
	public String getName() {
		return name();
	}

	@Override
	public String[] getExtensions() {
		return new String[] {extension};
	}

	/** Only OBJ files keep the order of their parts on request. */
	@Override
	public boolean supportsKeepOrder() {
		return this == OBJ;
	}

	public boolean matches(File file) {
		// The match ignores case and needs the dot, so "model.OBJ" matches OBJ but a file named
		// just "obj" does not; a null file never matches.
		return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension);
	}

	public static boolean accepts(File file) {
		for (FileFilter2 format : values()) {
			if (format.matches(file)) {
				return true;
			}
		}
		return false;
	}
}
