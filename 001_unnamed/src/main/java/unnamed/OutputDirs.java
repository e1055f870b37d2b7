package unnamed;

import java.nio.file.Path;

/** The folders the program writes to, found from the settings of {@link AppServices}. */
public abstract class OutputDirs {

	/** The files a subscription folder holds. */
	public static final Filter FILTER = new Filter(true, false, false);

	protected OutputDirs() {
	}

	/**
	 * The settings object is the instance of this class.
	 */
	public static OutputDirs getInstance() {
		return AppServices.getInstance();
	}

	public static OutputDirs current() {
		return getInstance();
	}

	public static OutputDirs get() {
		return getInstance();
	}

	public static String getLanguage() {
		return AppServices.getLanguage();
	}

	public static void setLanguage(String language) {
		AppServices.setLanguage(language);
	}

	/** The export folder when none is chosen: the user's home. */
	public static String defaultDirectory() {
		return System.getProperty("user.home");
	}

	/** The operating system and processor the program runs on, as in "linux-amd64". */
	public static String getPlatformTag() {
		// "Windows 11" on "amd64" gives "windows-amd64": only the first word of the system name is
		// kept.
		return (System.getProperty("os.name").split(" ")[0] + "-" + System.getProperty("os.arch")).toLowerCase();
	}

	/** The path, under the output folder when it is relative. */
	public static Path resolve(Path candidate) {
		// Absolute paths come back unchanged.
		return candidate.isAbsolute() ? candidate : AppServices.getInstance().getOutputRoot().resolve(candidate);
	}

	public static String sanitizeName(String name) {
		return FileOps.sanitizeName(name);
	}

	public static void saveThemeName(String theme) {
		AppServices services = AppServices.getInstance();
		services.setTheme(theme);
		// The theme is saved with the settings at once.
		services.save();
	}

	public abstract Path getHomeDir();

	public abstract Path getOutputRoot();

	/** The folder projects are saved under. */
	public Path getRootDirectory() {
		return getOutputRoot();
	}

	public String getBaseDir() {
		return getHomeDir().toString();
	}

	public String getOutputDir() {
		return getOutputRoot().toString();
	}

	public String getBinaryPath() {
		return getHomeDir().resolve("bin").toString();
	}

	public Path getSubscriptionDir() {
		return getHomeDir().resolve("subscriptions");
	}

	/** The name of a project that has none. */
	public String getFallbackName() {
		return Messages.get("untitled");
	}

	/** The folder of the collection, else the output root. */
	public Path getDirectory(Collection2 collection) {
		return collection != null && collection.getDirectory() != null ? collection.getDirectory() : getOutputRoot();
	}

	/** The folder of the projector's output: that of its collection, else the folder of its output path, else the output root. */
	public Path getDirectory(Projector projector) {
		// A collection follows its own folder rule, even when it has an output path.
		if (projector instanceof Collection2 collection) {
			return getDirectory(collection);
		}
		Path output = projector != null ? projector.getOutputPath() : null;
		// An output path without a parent, such as a bare file name, falls back to the output
		// root.
		return output != null && output.getParent() != null ? output.getParent() : getOutputRoot();
	}

	/** The folder the output root lies in, with a closing separator. */
	public String getFolder() {
		Path parent = getOutputRoot().toAbsolutePath().getParent();
		// Empty when the output root has no parent, as with a filesystem root.
		return parent == null ? "" : parent + java.io.File.separator;
	}

	/** The folder shared project files are imported from when none was used before: the subscription folder. */
	public Path getSourcePath() {
		return getSubscriptionDir();
	}

	/** The group imported files go in: named after the folder they come from. */
	public String getGroupName() {
		Path name = getSourcePath().getFileName();
		// Empty when the path has no name, as with a filesystem root.
		return name == null ? "" : name.toString();
	}

	/** The name of the output root folder. */
	public String getFileName() {
		Path name = getOutputRoot().getFileName();
		return name == null ? "" : name.toString();
	}

	/** The folder to write to when the projector's own one cannot be made: the output root, made first when asked. */
	public Path getFallbackDirectory(Projector projector, boolean create) {
		Path dir = getOutputRoot();
		if (create) {
			try {
				// A folder that exists already is not an error.
				java.nio.file.Files.createDirectories(dir);
			} catch (java.io.IOException e) {
				// Failure is only logged; the path comes back anyway, so it may not exist.
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return dir;
	}

	/** The output folder of the collection (see {@link #getDirectory}), made first when asked. */
	public Path getOutputDir(Collection2 collection, boolean create) {
		Path dir = getDirectory(collection);
		if (create) {
			try {
				java.nio.file.Files.createDirectories(dir);
			} catch (java.io.IOException e) {
				// As with the fallback folder, failure to make it is only logged.
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return dir;
	}

	/** The name of the output root folder. */
	public String getName() {
		return getFileName();
	}

	/** The name new projects get unless the user gives one. */
	public String getPreferredName() {
		// Only the settings object has its own default name; other instances give the fallback.
		return this instanceof AppServices services ? services.getDefaultProjectName() : getFallbackName();
	}

	/** The folder shared files are filed under: the output root's name. */
	public String getFolderName() {
		return getName();
	}
}
