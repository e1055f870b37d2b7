package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

/** A location typed by the user, read as a file path or a URI, with the desktop operations on locations. */
public class FileDeleter {

	private final String text;
	private Class<?> type;

	public FileDeleter() {
		this("", Path.class);
	}

	public FileDeleter(Path path) {
		this(path == null ? "" : path.toString(), Path.class);
	}

	public FileDeleter(String text, Class<?> type) {
		this(text, type, true);
	}

	/** With {@code trim}, blanks around the text are dropped. */
	public FileDeleter(String text, Class<?> type, boolean trim) {
		// Null text is taken as empty; the two-argument constructor trims.
		String t = text == null ? "" : text;
		this.text = trim ? t.trim() : t;
		// A null type falls back to Path. setType below keeps null as given, and getPath then
		// reads the text as a path.
		this.type = type == null ? Path.class : type;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public boolean isEmpty() {
		return text.isEmpty();
	}

	/** The location as a path; null for an empty one or a URI that names no file. */
	public Path getPath() {
		if (text.isEmpty()) {
			return null;
		}
		// For URIs, only the "file" scheme gives a path. A malformed URI, another scheme, or a URI
		// Paths.get rejects all give null.
		if (type == URI.class) {
			try {
				URI uri = new URI(text);
				return "file".equalsIgnoreCase(uri.getScheme()) ? Paths.get(uri) : null;
			} catch (Exception e) {
				return null;
			}
		}
		// Text that is not a valid path here throws InvalidPathException; it is not caught.
		return Paths.get(text);
	}

	/** The path, made absolute against the working folder when asked. */
	public Path resolve(boolean absolute) {
		Path p = getPath();
		// normalize drops "." and ".." by text alone, so "a/../b" becomes "b" under the working
		// folder; links are not resolved.
		return p != null && absolute ? p.toAbsolutePath().normalize() : p;
	}

	public boolean isExisting() {
		Path p = getPath();
		return p != null && Files.exists(p);
	}

	public boolean isFolder() {
		Path p = getPath();
		return p != null && Files.isDirectory(p);
	}

	@Override
	public boolean equals(Object o) {
		// Equal only for the same text and the very same type class: "a" as a Path differs from
		// "a" as a URI.
		return o instanceof FileDeleter && ((FileDeleter) o).text.equals(text) && ((FileDeleter) o).type == type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(text, type);
	}

	@Override
	public String toString() {
		return text;
	}

	/** Deletes the file or folder with all it holds. */
	public static boolean delete(Path p) {
		return FileOps.deleteRecursively(p);
	}

	/** Deletes a folder the user has agreed to give up. */
	public static boolean handle(Path p) {
		// No checks; this is the same as delete.
		return delete(p);
	}

	/** Shows the folder in the desktop's file manager. */
	public static boolean openDirectory(Path dir) {
		return open(dir == null ? null : dir.toFile());
	}

	public static boolean openFolder(Path dir) {
		return openDirectory(dir);
	}

	/** Opens the file or folder with the desktop's program for it. */
	public static boolean open(File f) {
		// False when there is no desktop, for example when headless, or when the desktop cannot
		// open files.
		if (f == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			return false;
		}
		try {
			Desktop.getDesktop().open(f);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean open(Path p) {
		return open(p == null ? null : p.toFile());
	}

	/** Makes the output folder; a file standing in its place is an error. */
	public static Path prepareOutput(Path dir, float share) throws FileAlreadyExistsException {
		// A non-folder already at the path is refused before anything is created.
		if (Files.exists(dir) && !Files.isDirectory(dir)) {
			throw new FileAlreadyExistsException(dir.toString());
		}
		// A failure to create the folder is also reported as FileAlreadyExistsException, with
		// "cannot be created" as the reason.
		if (!FileOps.createDirectories(dir, false)) {
			throw new FileAlreadyExistsException(dir.toString(), null, "cannot be created");
		}
		return dir;
	}
}
