package unnamed;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/** A file type known by its extension (kept with its leading dot); folders have a type of their own. */
public class FileNameResolver extends Codec {

	/**
	 * Folder type: an empty extension with the folder flag set, so it never equals a file type
	 * without an extension.
	 */
	public static final FileNameResolver DIRECTORY = new FileNameResolver("", true);
	public static final String DEFAULT_EXTENSIONS = "*";

	private final boolean folder;

	public FileNameResolver(String extension) {
		this(extension, false);
	}

	/** The type of the file by the extension of its name. */
	public FileNameResolver(File file) {
		this(extensionOf(file.getName()), false);
	}

	/**
	 * Takes the name from the last dot on: "a.tar.gz" gives ".gz", and a name without a dot gives
	 * "".
	 */
	private static String extensionOf(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	private FileNameResolver(String extension, boolean folder) {
		super(normalize(extension));
		this.folder = folder;
	}

	/**
	 * "*.TXT", "TXT" and ".txt" all become ".txt"; null or blank becomes "". The root locale makes
	 * lowercasing the same in every locale.
	 */
	private static String normalize(String extension) {
		String e = extension == null ? "" : extension.trim();
		if (e.startsWith("*")) {
			e = e.substring(1);
		}
		if (!e.isEmpty() && !e.startsWith(".")) {
			e = "." + e;
		}
		return e.toLowerCase(Locale.ROOT);
	}

	/** The type of the file by the extension of its name. */
	public static FileNameResolver forFile(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return new FileNameResolver(dot < 0 ? "" : name.substring(dot));
	}

	public static FileNameResolver fromFile(File file) {
		return forFile(file);
	}

	/** {@link #DIRECTORY} for a folder, else the type by extension. */
	public static FileNameResolver typeOf(File file) {
		return file.isDirectory() ? DIRECTORY : forFile(file);
	}

	/** The extensions without their dots, as file name filters want them. */
	public static String[] toExtensions(List<FileNameResolver> types) {
		// ".txt" gives "txt"; an empty extension stays empty.
		return types.stream().map(t -> t.getExtension().isEmpty() ? "" : t.getExtension().substring(1)).toArray(String[]::new);
	}

	/** Whether the path is a file of this type. */
	public boolean accepts(java.nio.file.Path path) {
		return path != null && accept(path.toFile());
	}

	public String resolveName(String name, boolean replaceExtension) {
		// A type without an extension leaves the name unchanged.
		return getExtension().isEmpty() ? name : toFileName(name, replaceExtension);
	}

	/** The file name with this type's extension. */
	public String sanitize(String name, boolean replaceExtension) {
		return resolveName(name, replaceExtension);
	}

	/** This file type, for a file that has no type of its own. */
	public FileNameResolver load() {
		return this;
	}

	public String resolve(String name, boolean replaceExtension) {
		return resolveName(name, replaceExtension);
	}

	/** The file with this type's extension, in the same folder. */
	public File resolve(File file, boolean replaceExtension) {
		if (file == null) {
			return null;
		}
		// Keeps the parent folder; a file without a parent gives a bare relative name.
		return new File(file.getParentFile(), resolveName(file.getName(), replaceExtension));
	}

	@Override
	public boolean equals(Object o) {
		// The folder flag takes part, so DIRECTORY differs from a file type with an empty
		// extension; hashCode uses the same two values.
		return o instanceof FileNameResolver && ((FileNameResolver) o).folder == folder
				&& ((FileNameResolver) o).getExtension().equals(getExtension());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getExtension(), folder);
	}

	@Override
	public String toString() {
		return getExtension();
	}
}
