package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The folder the program offers when the user has not chosen one: the user's home. */
public final class PathConstants {
	/**
	 * Read once, when the class loads; a later change to user.home does not apply. All three names
	 * refer to this one Path.
	 */
	public static final Path DEFAULT_PATH = Paths.get(System.getProperty("user.home"));
	public static final Path DEFAULT = DEFAULT_PATH;
	public static final Path defaultPath = DEFAULT_PATH;

	private PathConstants() {
	}
}
