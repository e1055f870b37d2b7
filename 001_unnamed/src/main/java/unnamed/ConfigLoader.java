package unnamed;

import java.io.File;
import java.nio.file.Path;

/** The settings of the start: the names of the start values, the arguments kept, the project file found. */
public final class ConfigLoader {

	public static final String FILENAME = "filename";
	public static final String COMPUTER = "computer";
	public static final String DATE = "date";
	public static final String MSVERSION = "msversion";
	public static final String NBSTATIONS = "nbstations";
	public static final String OS = "os";
	public static final String PROJECT = "project";
	public static final String USER = "user";
	public static final String LAUNCHER_TYPE = "launcher_type";

	private static final String PROJECT_EXTENSION = ".prj";

	private static volatile String[] state;
	private static volatile String[] processListCommand;

	private ConfigLoader() {
	}

	public static String[] getState() {
		return state;
	}

	public static void setState(String[] value) {
		state = value;
	}

	/** The arguments kept for this run. */
	public static String[] load() {
		// The same array as getState; nothing is read here.
		return state;
	}

	/** The command that lists the running processes, where one is set up; else null. */
	public static String[] getProcessListCommand() {
		return processListCommand;
	}

	public static File resolveFile(File dir, String name) {
		return new File(dir, name);
	}

	public static File resolveFile(Path dir, String name) {
		return dir.resolve(name).toFile();
	}

	/** The project file: the file itself, or the first project file in the folder (searched below when asked). */
	public static File findProjectFile(File location, boolean recursive) {
		if (location == null) {
			return null;
		}
		// An existing file is returned as is, whatever its extension.
		if (location.isFile()) {
			return location;
		}
		File[] files = location.listFiles();
		// listFiles gives null when the location is not a readable folder.
		if (files == null) {
			return null;
		}
		for (File f : files) {
			// The extension is matched case-insensitively. listFiles gives no fixed order, so with
			// several project files, which one is "first" depends on the file system.
			if (f.isFile() && f.getName().toLowerCase().endsWith(PROJECT_EXTENSION)) {
				return f;
			}
		}
		// Every file of a folder is checked before any subfolder, and the subfolders are searched
		// depth-first.
		if (recursive) {
			for (File f : files) {
				if (f.isDirectory()) {
					File found = findProjectFile(f, true);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}
}
