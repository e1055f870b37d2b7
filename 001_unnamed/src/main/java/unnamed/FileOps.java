package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

/** File and folder operations; the boolean-returning ones log their failure and report it. */
public class FileOps {

	public static final Path EMPTY_PATH = Paths.get("");
	public static final Path DEFAULT_PATH = EMPTY_PATH;
	public static final File NO_FILE = new File("");
	/**
	 * Relative paths are taken against the working folder the program started in.
	 */
	public static final Path baseDir = Paths.get(System.getProperty("user.dir"));

	private static Boolean flag;

	protected FileOps() {
	}

	public static Boolean getFlag() {
		return flag;
	}

	public static Path appDataDir() {
		// APPDATA is set on Windows; elsewhere the home folder is used.
		String appData = System.getenv("APPDATA");
		return appData != null ? Paths.get(appData) : Paths.get(System.getProperty("user.home"));
	}

	/** The path; a relative one is taken against the program's folder. */
	public static Path resolvePath(String path) {
		Path p = Paths.get(path);
		return p.isAbsolute() ? p : baseDir.resolve(p);
	}

	public static Path resolveDirectory(String path) {
		return resolvePath(path);
	}

	public static String resolve(String path) {
		return resolvePath(path).toString();
	}

	public static File resolveFile(String path, String[] more) {
		return Paths.get(path, more).toFile();
	}

	public static Path prepareOutput(Path dir, float share) throws java.nio.file.FileAlreadyExistsException {
		return FileDeleter.prepareOutput(dir, share);
	}

	public static boolean fileExists(Path p) {
		return p != null && Files.exists(p);
	}

	public static boolean nameTaken(Path p) {
		return fileExists(p);
	}

	public static boolean isValid(File f) {
		return f != null && f.exists();
	}

	public static boolean isValid(Path p) {
		return fileExists(p);
	}

	public static boolean isValidOutput(Path p) {
		// A folder must itself be writable; a file counts when it or its folder is.
		return p != null && (Files.isDirectory(p) ? Files.isWritable(p) : isWritable(p));
	}

	/** Whether the file can be written: it is writable, or its folder is. */
	public static boolean isWritable(Path p) {
		if (p == null) {
			return false;
		}
		if (Files.exists(p)) {
			return Files.isWritable(p);
		}
		// toAbsolutePath gives a bare name such as "out.txt" a parent folder to check.
		Path parent = p.toAbsolutePath().getParent();
		return parent != null && Files.isDirectory(parent) && Files.isWritable(parent);
	}

	public static boolean isWritable(File f) {
		return f != null && isWritable(f.toPath());
	}

	public static boolean isWritable(String p) {
		return p != null && isWritable(Paths.get(p));
	}

	public static boolean createDirectories(Path dir) {
		return createDirectories(dir, false);
	}

	/** Creates the folder and its parents; with {@code clear}, empties it first if it exists. */
	public static boolean createDirectories(Path dir, boolean clear) {
		try {
			if (clear) {
				// Clearing keeps the folder itself, which the next line then makes sure exists.
				clearDirectory(dir, false);
			}
			Files.createDirectories(dir);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean createDirectory(Path dir, boolean clear) {
		return createDirectories(dir, clear);
	}

	public static boolean ensureDir(Path dir) {
		return dir != null && createDirectories(dir, false);
	}

	public static boolean ensureDirectory(Path dir) {
		return ensureDir(dir);
	}

	public static boolean prepare(Path dir, boolean clear) {
		return createDirectories(dir, clear);
	}

	public static boolean prepare(File dir, boolean clear) {
		return createDirectories(dir.toPath(), clear);
	}

	public static boolean prepareDirectory(Path dir, boolean clear) {
		return createDirectories(dir, clear);
	}

	/** Deletes what the folder holds; with {@code self}, the folder too. */
	public static boolean clearDirectory(Path dir, boolean self) {
		// A missing folder counts as already cleared.
		if (dir == null || !Files.exists(dir)) {
			return true;
		}
		try (Stream<Path> walk = Files.walk(dir)) {
			List<Path> all = new ArrayList<>();
			// Reverse order puts children before their folders, so each folder is empty when its
			// turn comes.
			walk.sorted(Comparator.reverseOrder()).forEach(all::add);
			for (Path p : all) {
				// Without self the root is kept and only what it holds is deleted.
				if (self || !p.equals(dir)) {
					Files.deleteIfExists(p);
				}
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean deleteRecursively(Path p) {
		return clearDirectory(p, true);
	}

	public static boolean deleteTree(Path p) {
		return deleteRecursively(p);
	}

	public static boolean deleteDirectory(Path p, boolean self) {
		return clearDirectory(p, self);
	}

	public static boolean delete(File f) {
		// null counts as nothing to delete and succeeds.
		return f == null || deleteRecursively(f.toPath());
	}

	public static boolean delete(Path p, boolean recursive) {
		if (p == null) {
			return true;
		}
		if (recursive) {
			return deleteRecursively(p);
		}
		try {
			Files.deleteIfExists(p);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean deleteFile(File f, boolean recursive) {
		return f == null || delete(f.toPath(), recursive);
	}

	public static boolean remove(Path p, boolean recursive) {
		return delete(p, recursive);
	}

	/** Deletes the file and creates it again, empty. */
	public static boolean recreate(File f) {
		try {
			// Deleting first lets createFile succeed, as it fails when the file exists.
			Files.deleteIfExists(f.toPath());
			File parent = f.getAbsoluteFile().getParentFile();
			if (parent != null) {
				Files.createDirectories(parent.toPath());
			}
			Files.createFile(f.toPath());
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean recreate(Path p) {
		return recreate(p.toFile());
	}

	/** Moves the file to the desktop's trash where there is one, else deletes it. */
	public static boolean moveToTrash(Path p, boolean recursive) {
		// The trash is tried first; where it is missing or refuses, the file is deleted for good.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH)
				&& Desktop.getDesktop().moveToTrash(p.toFile())) {
			return true;
		}
		return delete(p, recursive);
	}

	/** Copies the source file to the target, replacing what is there. */
	public static boolean copy(File target, File source) {
		return copyFile(source, target, true);
	}

	/**
	 * The file with the extension of the first of the formats unless it has one of theirs, its folder made;
	 * null where the file is there already and may not be overwritten, or the folder cannot be made.
	 */
	public static File ensureImageFile(File file, boolean overwrite, ImageFormat... formats) {
		File result = file;
		String name = file.getName().toLowerCase(java.util.Locale.ROOT);
		boolean known = false;
		for (ImageFormat format : formats) {
			// The name is lower-cased, so only lower-case extensions can match.
			if (name.endsWith(format.extension())) {
				known = true;
				break;
			}
		}
		// With no formats the file is used as given.
		if (!known && formats.length > 0) {
			result = new File(file.getParentFile(), formats[0].toFileName(file.getName(), true));
		}
		// Checked after renaming, so the name tested is the one returned.
		if (result.exists() && !overwrite) {
			return null;
		}
		File parent = result.getParentFile();
		// mkdirs makes missing parents too; failing to make them gives null.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			return null;
		}
		return result;
	}

	/** Copies the file, into {@code to} when that is a folder. */
	public static boolean copyFile(File from, File to, boolean overwrite) {
		try {
			// A folder target keeps the source's name inside it.
			Path target = to.isDirectory() ? to.toPath().resolve(from.getName()) : to.toPath();
			if (overwrite) {
				Files.copy(from.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(from.toPath(), target);
			}
			return true;
		} catch (FileAlreadyExistsException e) {
			return false;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Moves the file, into {@code to} when that is a folder. */
	public static boolean moveFile(File from, File to, boolean overwrite) {
		try {
			Path target = to.isDirectory() ? to.toPath().resolve(from.getName()) : to.toPath();
			if (overwrite) {
				Files.move(from.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.move(from.toPath(), target);
			}
			return true;
		} catch (FileAlreadyExistsException e) {
			return false;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static List<File> findFiles(File dir, FileFilter filter, boolean recursive) {
		List<File> out = new ArrayList<>();
		collect(dir, filter, recursive, out);
		return out;
	}

	public static List<File> listFiles(File dir, FileFilter filter, boolean recursive) {
		return findFiles(dir, filter, recursive);
	}

	private static void collect(File dir, FileFilter filter, boolean recursive, List<File> out) {
		// listFiles is null for a non-folder or an unreadable one, which gives an empty result.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Folders are never returned themselves, only walked when recursive.
			if (f.isDirectory()) {
				if (recursive) {
					collect(f, filter, true, out);
				}
			} else if (filter == null || filter.accept(f)) {
				out.add(f);
			}
		}
	}

	public static boolean isEmptyDirectory(Path dir) throws IOException {
		try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
			// A missing path or a non-folder throws instead of returning false.
			return !s.iterator().hasNext();
		}
	}

	public static ZipFile openZip(File f) throws IOException {
		return new ZipFile(f);
	}

	public static String readText(Path p) throws IOException {
		return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
	}

	/** The name without characters that file systems refuse. */
	/** The file type of the path, by its extension. */
	public static ExtensionFilter namerOf(Path p) {
		return ExtensionFilter.forFile(p.toFile());
	}

	public static String sanitizeName(String name) {
		// Forbidden and control characters become underscores: "a:b" followed by a tab gives
		// "a_b_".
		return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
	}

	public static String stripExtension(String name) {
		int dot = name.lastIndexOf('.');
		// A dot before the last separator belongs to a folder: "dir.v2/file" stays whole.
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return dot > sep ? name.substring(0, dot) : name;
	}

	public static String trimSuffix(String name, String suffix) {
		return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
	}

	/** The path with its extension replaced by the suffix. */
	public static Path withSuffix(Path p, String suffix) {
		// "a.txt" with ".bak" gives "a.bak"; the suffix brings its own dot.
		return p.resolveSibling(stripExtension(p.getFileName().toString()) + suffix);
	}

	/** The path as text, cut in the middle with "..." to at most {@code max} characters. */
	public static String shortenPath(Path p, int max) {
		String s = String.valueOf(p);
		// Below 5 one end would get no character beside the "...", so the text is kept whole.
		if (s.length() <= max || max < 5) {
			return s;
		}
		// For max 10: head 3, "..." 3, tail 4, 10 in all.
		int head = (max - 3) / 2;
		int tail = max - 3 - head;
		return s.substring(0, head) + "..." + s.substring(s.length() - tail);
	}

	public static String shorten(Path p, int max) {
		return shortenPath(p, max);
	}
}
