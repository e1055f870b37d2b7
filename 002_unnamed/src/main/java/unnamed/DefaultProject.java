/*
 * Project type with one shared list of custom directories, replaced as a whole under the class
 * lock.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class DefaultProject extends Project {
	private static final List<Path> customDirs = new ArrayList<>();

	public static synchronized void setCustomDirs(List<Path> dirs) {
		customDirs.clear();
		customDirs.addAll(dirs);
	}
}
