package unnamed;

import java.nio.file.Path;
import java.util.Locale;

public final class FileExtensions {

	private FileExtensions() {
	}

	/** The extension of the file name, lower case and without the dot; empty when there is none. */
	public static String extensionOf(Path path) {
		Path name = path == null ? null : path.getFileName();
		if (name == null)
			return "";
		String text = name.toString();
		int dot = text.lastIndexOf('.');
		// dot > 0 leaves ".profile" without an extension; "a.TXT" gives "txt".
		return dot > 0 ? text.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
	}
}
