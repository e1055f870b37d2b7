package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/** A file type known by its extension (kept with its leading dot); it accepts folders and files of the type. */
public class ExtensionFilter extends Filter {

	/**
	 * The empty extension; a name without a dot also comes out this way through forFile.
	 */
	public static final ExtensionFilter DEFAULT = new ExtensionFilter("");

	private final String description;
	private final String extension;

	public ExtensionFilter(String extension) {
		this(null, extension);
	}

	public ExtensionFilter(String description, String extension) {
		super(true, true, false);
		// Examples: "*.TXT" becomes ".txt", "png" becomes ".png", and null or blank gives no
		// extension.
		String e = extension == null ? "" : extension.trim();
		if (e.startsWith("*")) {
			e = e.substring(1);
		}
		if (!e.isEmpty() && !e.startsWith(".")) {
			e = "." + e;
		}
		// Stored in lower case with Locale.ROOT, so matches don't depend on the default locale.
		this.extension = e.toLowerCase(Locale.ROOT);
		this.description = description;
	}

	/** The type of the file, by the extension of its name. */
	public static ExtensionFilter forFile(File f) {
		String name = f.getName();
		// The last dot counts: "a.tar.gz" gives ".gz", and ".profile" gives ".profile".
		int dot = name.lastIndexOf('.');
		return new ExtensionFilter(dot < 0 ? "" : name.substring(dot));
	}

	/** The extensions without their dots, as file name filters want them. */
	public static String[] extensionsOf(List<ExtensionFilter> filters) {
		// Drops the leading dot: ".png" gives "png".
		return filters.stream().map(f -> f.extension.isEmpty() ? "" : f.extension.substring(1)).toArray(String[]::new);
	}

	public String getExtension() {
		return extension;
	}

	public String extension() {
		return extension;
	}

	public String[] getExtensions() {
		return new String[] { extension };
	}

	@Override
	public String getSuffix() {
		return extension;
	}

	public boolean matches(String name) {
		// Ignores case, because both the name and the stored extension are lower-cased.
		return name != null && name.toLowerCase(Locale.ROOT).endsWith(extension);
	}

	@Override
	public boolean accept(File f) {
		// Folders always pass, so a chooser using this filter can still move between them.
		return f != null && (f.isDirectory() || matches(f.getName()));
	}

	public boolean exists(Path p) {
		return p != null && Files.isRegularFile(p) && matches(p.getFileName().toString());
	}

	/** The name with this extension: kept when it has it, else added after taking off another one if asked. */
	public String toFileName(String name, boolean replaceExtension) {
		// Case is ignored, so "PHOTO.PNG" is kept unchanged for ".png". Without replacement,
		// "photo.jpg" becomes "photo.jpg.png".
		if (matches(name)) {
			return name;
		}
		return (replaceExtension ? FileOps.stripExtension(name) : name) + extension;
	}

	public String fileName(String name, boolean replaceExtension) {
		return toFileName(name, replaceExtension);
	}

	public String resolve(String name, boolean replaceExtension) {
		return toFileName(name, replaceExtension);
	}

	public Path resolvePath(Path p, boolean replaceExtension) {
		return p.resolveSibling(toFileName(p.getFileName().toString(), replaceExtension));
	}

	@Override
	public String getDescription() {
		return description != null ? description : "*" + extension;
	}

	@Override
	public boolean equals(Object o) {
		// Only the extension counts; filters with different descriptions are equal, and hashCode
		// follows the same rule.
		return o instanceof ExtensionFilter && ((ExtensionFilter) o).extension.equals(extension);
	}

	@Override
	public int hashCode() {
		return Objects.hash(extension);
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
