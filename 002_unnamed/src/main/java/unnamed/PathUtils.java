package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Further path operations on the rules of {@link FileOps}. */
public class PathUtils extends FileOps {

	public static final Path EMPTY = EMPTY_PATH;
	public static final Path UNSET = EMPTY_PATH;
	public static final Path DEFAULT_FOLDER = baseDir;

	private static final int[] NO_FLAGS = new int[0];

	protected PathUtils() {
	}

	public static Path get(String path) {
		return Paths.get(path);
	}

	public static Path toPath(String first, String[] more) {
		return Paths.get(first, more);
	}

	public static boolean exists(Path p) {
		return fileExists(p);
	}

	public static boolean isFile(Path p) {
		return p != null && Files.isRegularFile(p);
	}

	public static boolean isFile(File f) {
		return f != null && f.isFile();
	}

	/** Whether the name is free: no file has it yet. */
	public static boolean isAvailable(String name) {
		return name != null && !Files.exists(resolvePath(name));
	}

	public static String getName(Path p) {
		return p == null || p.getFileName() == null ? "" : p.getFileName().toString();
	}

	/** The name the user types, made safe as a file name. */
	public static Path normalize(String name) {
		return Paths.get(sanitizeName(name));
	}

	public static String stripSuffix(String name) {
		return stripExtension(name);
	}

	/** The file name without the given suffix. */
	public static String deriveName(String fileName, String suffix) {
		return trimSuffix(fileName, suffix);
	}

	public static boolean hasExtension(Path p, String[] extensions) {
		String name = getName(p).toLowerCase();
		for (String e : extensions) {
			if (name.endsWith(e.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public static Path withExtension(Path p, String extension) {
		return withSuffix(p, extension);
	}

	/** The path with the extension (given with or without its dot) put in place of its own, or added. */
	public static Path withExtension(Path p, String extension, boolean replace) {
		String ext = extension.startsWith(".") ? extension : "." + extension;
		String name = p.getFileName().toString();
		if (name.toLowerCase().endsWith(ext.toLowerCase())) {
			return p;
		}
		return p.resolveSibling((replace ? stripExtension(name) : name) + ext);
	}

	public static boolean isValid(Path p) {
		return fileExists(p);
	}

	public static boolean copyFile(File from, File to) {
		return copyFile(from, to, true);
	}

	public static boolean delete(File f) {
		return FileOps.delete(f);
	}

	public static boolean deletePath(Path p, boolean recursive) {
		return delete(p, recursive);
	}

	public static boolean cleanUp(File f) {
		return f == null || FileOps.delete(f);
	}

	public static boolean clean(Path dir, boolean self) {
		return clearDirectory(dir, self);
	}

	/** Makes the folder of the file and removes an earlier file of the name. */
	public static boolean prepareFile(Path file) throws IOException {
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
		Files.deleteIfExists(file);
		return true;
	}

	/** Creates the lock file; false when it is there already (another run holds it). */
	public static boolean createLockFile(Path file) {
		try {
			Files.createFile(file);
			file.toFile().deleteOnExit();
			return true;
		} catch (FileAlreadyExistsException e) {
			return false;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	private static Object nth(java.util.List<?> list, int n) {
		return list == null || list.size() <= n ? null : list.get(n);
	}

	public static Object firstOf(java.util.List<?> list) {
		return nth(list, 0);
	}

	public static Object secondOf(java.util.List<?> list) {
		return nth(list, 1);
	}

	public static Object thirdOf(java.util.List<?> list) {
		return nth(list, 2);
	}

	public static Object fourthOf(java.util.List<?> list) {
		return nth(list, 3);
	}

	/** Whether the two paths name the same place. */
	public static boolean isMatching(Path a, Path b) {
		return a != null && b != null && a.toAbsolutePath().normalize().equals(b.toAbsolutePath().normalize());
	}

	public static Preferences[] settingsSentinel() {
		return Preferences.getPreferences();
	}

	public static int[] getFlags() {
		return NO_FLAGS;
	}

	public static int[] indexes() {
		return NO_FLAGS;
	}
	public static boolean createLockFile(java.io.File file) {
		return createLockFile(file.toPath());
	}
}
