/*
 * Builds a default name from a group and a title, and drops the last extension from a path's text.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class FileNames {
	private FileNames() {
	}

	public static String defaultName(Group2 group, String title, boolean sanitize) {
		String name = group == null || group.getName() == null ? title : group.getName() + " - " + title;
		// Each of \ / : * ? " < > | becomes "_", so "A: b/c" gives "A_ b_c".
		return sanitize && name != null ? name.replaceAll("[\\\\/:*?\"<>|]", "_") : name;
	}

	public static Path nameOf(Path fileName) {
		String name = fileName.toString();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name like ".cfg" whole instead of emptying it.
		return Paths.get(dot > 0 ? name.substring(0, dot) : name);
	}
}
