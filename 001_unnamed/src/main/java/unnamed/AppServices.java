/*
 * Keeps one process-wide Properties store loaded from the home folder, plus in-memory references
 * to the licence, profile, project and project securities that other code sets. getInstance builds
 * it on first use and the constructor loads the file. Getters read a key with a fallback, setters
 * change memory only, and nothing reaches disk until save() runs. Many defaults derive from other
 * values, so output, data and build folders move when output.dir, data.path or the home folder
 * change.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The settings of the installation and the user: folders, names, language and the switches an administrator
 * may lock. They are kept in settings.properties in the program's home folder (system property app.home,
 * else .app in the user's home).
 */
public class AppServices extends OutputDirs {

	/**
	 * The suffixes are appended to a setting's key to form its switch, for example data.path plus
	 * LOCKED gives data.path.locked.
	 */
	private static final String FILE = "settings.properties";
	private static final String LOCKED = ".locked";
	private static final String ENABLED = ".enabled";
	private static final String LIST_SEPARATOR = ";";

	/**
	 * Volatile, and set only inside the synchronized getInstance, so one instance exists per
	 * process.
	 */
	private static volatile AppServices instance;

	private final Properties settings = new Properties();
	private final Path homeDir;
	/**
	 * These references live only in memory and are never written to the settings file.
	 */
	private volatile Class<?> launcherClass;
	private volatile boolean warning;
	private volatile AppInfo license;
	private volatile Profile profile;
	private volatile Edition2 project;
	/**
	 * A ConcurrentHashMap takes neither null keys nor null values, which is why putSecurity
	 * removes the entry on null instead of storing it.
	 */
	private final Map<String, ProjectSecurity> securities = new ConcurrentHashMap<>();

	/**
	 * loadSettings is final, so calling it from the constructor cannot run a subclass override
	 * before that subclass's fields exist.
	 */
	protected AppServices(Path homeDir) {
		this.homeDir = homeDir;
		loadSettings();
	}

	public static synchronized AppServices getInstance() {
		if (instance == null) {
			String home = System.getProperty("app.home");
			// The home folder is fixed by the first call; changing app.home afterwards has no
			// effect in this process.
			instance = new AppServices(home != null ? Paths.get(home) : Paths.get(System.getProperty("user.home"), ".app"));
		}
		return instance;
	}

	public static AppServices getCurrent() {
		return getInstance();
	}

	/** The units and filters the panels show values in. */
	public static FilterState getUnitSystem() {
		return FilterState.current();
	}

	public static FilterState getFilterState() {
		return FilterState.current();
	}

	/** The language of the user's locale, as an ISO code. */
	public static String getDefaultLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getLanguage() {
		return getInstance().get("language", getDefaultLanguage());
	}

	public static void setLanguage(String language) {
		getInstance().putString("language", language);
	}

	/** The name without accents, spaces or characters that do not belong in file names, in lower case. */
	public static String normalize(String name) {
		if (name == null) {
			return "";
		}
		// NFD splits accented letters into a base letter and a combining mark, and the \p{M}
		// pattern drops the marks. Example: " Café Été " becomes "Cafe Ete" after trimming, the
		// space run becomes "_", and lower-casing gives "cafe_ete". Characters outside A–Z,
		// digits, dot, underscore and hyphen, such as non-Latin letters, also turn into "_".
		String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return plain.trim().replaceAll("[^A-Za-z0-9._-]+", "_").toLowerCase(Locale.ROOT);
	}

	/** Whether a project was built into the folder already. */
	public static boolean isDuplicate(Path buildPath) {
		return buildPath != null && Files.exists(buildPath);
	}

	private String get(String key, String fallback) {
		return settings.getProperty(key, fallback);
	}

	private boolean flag(String key, boolean fallback) {
		// A stored value wins over the fallback. Boolean.parseBoolean accepts only "true" in any
		// case, so a stored "yes" or "1" reads as false even where the fallback is true.
		return Boolean.parseBoolean(settings.getProperty(key, Boolean.toString(fallback)));
	}

	public String getString(String key, String fallback) {
		return get(key, fallback);
	}

	public boolean getFlag(String key, boolean fallback) {
		return flag(key, fallback);
	}

	public synchronized void putString(String key, String value) {
		// Removing the key on null makes the getters fall back to their defaults again.
		if (value == null) {
			settings.remove(key);
		} else {
			settings.setProperty(key, value);
		}
	}

	/** The values that {@link #putList} stored under the key; none when there are none. */
	public List<String> getList(String key) {
		// Entries are split on ";" and empty pieces are skipped, so "a;;b" gives [a, b] and an
		// unset key gives an empty list. A value that itself contains ";" comes back as two
		// entries.
		String text = get(key, "");
		List<String> values = new java.util.ArrayList<>();
		for (String v : text.split(LIST_SEPARATOR)) {
			if (!v.isEmpty()) {
				values.add(v);
			}
		}
		return values;
	}

	public void putList(String key, List<?> values) {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			if (sb.length() > 0) {
				sb.append(LIST_SEPARATOR);
			}
			// Each element is written with its toString, so a null element is stored as "null". An
			// empty list stores an empty string rather than removing the key.
			sb.append(v);
		}
		putString(key, sb.toString());
	}

	public void setPathKey(Path path, String key) {
		putString(key, path == null ? null : path.toString());
	}

	public final synchronized void loadSettings() {
		Path file = homeDir.resolve(FILE);
		// A missing file leaves the settings already in memory untouched, because they are cleared
		// only after the file has opened.
		if (!Files.isRegularFile(file)) {
			return;
		}
		try (InputStream in = Files.newInputStream(file)) {
			settings.clear();
			settings.load(in);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e, file.toString()));
			warning = true;
		}
	}

	public void reload() {
		loadSettings();
	}

	/** Writes the settings; false when the file cannot be written. */
	public synchronized boolean save() {
		try {
			// Creating the home folder first lets the first save of a new installation succeed.
			Files.createDirectories(homeDir);
			try (OutputStream out = Files.newOutputStream(homeDir.resolve(FILE))) {
				settings.store(out, null);
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e, homeDir.toString()));
			warning = true;
			return false;
		}
	}

	/** Makes the home and output folders before a run. */
	public void prepareRun() {
		FileOps.createDirectories(getHomeDir());
		FileOps.createDirectories(getOutputRoot());
	}

	public void finishPrepare() {
		save();
	}

	public void setLicense(AppInfo license) {
		this.license = license;
	}

	public AppInfo getAppInfo() {
		return license;
	}

	public AppInfo getInfo() {
		return license;
	}

	public boolean hasWarning() {
		return warning;
	}

	public void init(Class<?> mainClass) {
		setLauncherClass(mainClass);
	}

	public void setLauncherClass(Class<?> launcherClass) {
		this.launcherClass = launcherClass;
	}

	public Class<?> getLauncherClass() {
		return launcherClass;
	}

	private Package mainPackage() {
		// The launcher class's package supplies manifest title and version. getPackage can return
		// null, which the callers check before using it.
		Class<?> c = launcherClass != null ? launcherClass : AppServices.class;
		return c.getPackage();
	}

	public String getAppName() {
		String title = mainPackage() == null ? null : mainPackage().getImplementationTitle();
		// A stored app.name overrides the manifest title; with neither, the name is empty, and the
		// package and display names derived from it are empty as well.
		return get("app.name", title != null ? title : "");
	}

	public String getAppVersion() {
		String v = mainPackage() == null ? null : mainPackage().getImplementationVersion();
		return get("app.version", v != null ? v : "");
	}

	public String getPackageName() {
		// Example: with no package.name stored and the app name "My App", the result is "my_app".
		return get("package.name", normalize(getAppName()));
	}

	public String getDisplayName() {
		return get("display.name", getAppName());
	}

	public String getDisplayLabel() {
		return getDisplayName() + " " + getAppVersion();
	}

	public String getVariant() {
		return get("variant", "");
	}

	public String getProjectKey() {
		return get("project.key", "");
	}

	public String getProfileName() {
		return get("profile.name", "default");
	}

	public String getThemeSetting() {
		return get("theme", "");
	}

	public void setTheme(String theme) {
		putString("theme", theme);
	}

	public boolean isLanguageUnset() {
		return !settings.containsKey("language");
	}

	@Override
	public Path getHomeDir() {
		return homeDir;
	}

	public Path getConfigDirectory() {
		return homeDir;
	}

	public Path getDataDirectory() {
		// The database path below derives from this folder, so moving data.path also moves the
		// database unless database.path is set.
		return Paths.get(get("data.path", homeDir.resolve("data").toString()));
	}

	public void setDataPath(String path) {
		putString("data.path", path);
	}

	@Override
	public Path getOutputRoot() {
		return Paths.get(get("output.dir", homeDir.resolve("output").toString()));
	}

	public void setOutputDir(String dir) {
		putString("output.dir", dir);
	}

	/** The folder projects are built in; created when asked. */
	public Path resolveBuildPath(boolean create) {
		Path p = getOutputRoot().resolve("build");
		if (create) {
			FileOps.createDirectories(p);
		}
		return p;
	}

	public Path getProjectPath() {
		String p = get("project.path", null);
		return p == null ? null : Paths.get(p);
	}

	public void setProjectPath(Path path) {
		putString("project.path", path == null ? null : path.toString());
	}

	public void setRootDir(String dir) {
		putString("root.dir", dir);
	}

	public String getInstallDir() {
		return get("install.dir", System.getProperty("user.dir"));
	}

	public String getInstallLocation() {
		return getInstallDir();
	}

	public String getReportDir() {
		return get("report.dir", homeDir.resolve("reports").toString());
	}

	public Path getLibraryPath() {
		return Paths.get(get("library.path", homeDir.resolve("library").toString()));
	}

	public void setLibraryPath(String path) {
		putString("library.path", path);
	}

	public Path getSecondaryPath() {
		// When unset, this is the empty path, not null, and it resolves against the working
		// directory.
		return Paths.get(get("secondary.path", ""));
	}

	public void setSecondaryPath(String path) {
		putString("secondary.path", path);
	}

	public String getRemoteLibrary() {
		return get("remote.library", "");
	}

	public void setRemoteLibrary(String url) {
		putString("remote.library", url);
	}

	public boolean isRemoteEnabled() {
		return flag("remote" + ENABLED, false);
	}

	public void setRemoteEnabled(String enabled) {
		// The value is stored as text and read through flag, so anything other than "true" in any
		// case switches remote off.
		putString("remote" + ENABLED, enabled);
	}

	public boolean isLoggingEnabled() {
		return flag("logging" + ENABLED, true);
	}

	public void setLoggingEnabled(boolean enabled) {
		putString("logging" + ENABLED, Boolean.toString(enabled));
	}

	public boolean isFolderOverridden() {
		return flag("folder.overridden", false);
	}

	public void setFolderOverridden(String overridden) {
		putString("folder.overridden", overridden);
	}

	public boolean isPackagingEnabled() {
		return flag("packaging" + ENABLED, true);
	}

	public boolean hasAttachedProject() {
		return getProjectPath() != null;
	}

	public String getPathError() {
		return get("path.error", "");
	}

	public String getPathHint() {
		return get("path.hint", "");
	}

	/** Settings an administrator has fixed cannot be changed by the user. */
	public boolean isDataPathLocked() {
		// The locked switches are only read here; nothing in this class stops a setter from
		// changing a locked value, so callers must check them.
		return flag("data.path" + LOCKED, false);
	}

	public boolean isLibraryPathLocked() {
		return flag("library.path" + LOCKED, false);
	}

	public boolean isSecondaryPathLocked() {
		return flag("secondary.path" + LOCKED, false);
	}

	public boolean isRemoteLibraryLocked() {
		return flag("remote.library" + LOCKED, false);
	}
	public static void storeDisplayMode(int mode) {
		// Stored in memory only until save() runs.
		getInstance().putString("display.mode", Integer.toString(mode));
	}

	/** The key the installation's entries are registered under in a profile. */
	public String getKey() {
		return getPackageName();
	}

	public String getProjectIndex() {
		return getKey();
	}

	public String getIdentifier() {
		return get("catalog.id", getPackageName());
	}

	public String getTag(EditionVariant variant, boolean create) {
		// Example: for the package name "survey" and no variant, this is the survey folder under
		// the output root; with a variant, that variant's suffix is appended to the folder name.
		Path p = getOutputRoot().resolve(getPackageName() + (variant == null ? "" : variant.getSuffix(true)));
		if (create) {
			FileOps.createDirectories(p);
		}
		return p.toString();
	}

	public String getKind(EditionVariant variant) {
		return variant == null ? getVariant() : variant.getName();
	}

	public String getDisplayName(EditionVariant variant) {
		return variant == null ? getDisplayName() : getDisplayName() + variant.getSuffix(true);
	}

	public String getSuffix() {
		// Example: the variant "pro" gives "_pro"; no variant gives an empty suffix.
		return getVariant().isEmpty() ? "" : "_" + getVariant();
	}

	/** The presets saved under the user's profile. */
	public List<Preset> getPresets() {
		return AppState.getInstance().getPresetStore().getPresets();
	}

	public Path getProfileDirectory() {
		return homeDir.resolve("profiles");
	}

	public Path getProfilePath(Collection2 collection, boolean create) {
		Path p = collection != null && collection.getDirectory() != null ? collection.getDirectory() : getProfileDirectory();
		if (create) {
			FileOps.createDirectories(p);
		}
		return p;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public Profile getProfile() {
		return profile;
	}

	/** The licence, which names the product and its release. */
	public AppInfo getProduct() {
		return license;
	}

	/** The edition the run's licence is for, or null without a licence. */
	public Edition getSource() {
		// The volatile field is copied into a local so the null check and the call use the same
		// licence even if another thread replaces it in between.
		AppInfo l = license;
		return l == null ? null : l.getEdition();
	}

	public AppInfo getEnvironment() {
		return license;
	}

	public void attachProject(Edition2 edition) {
		setProjectPath(edition.getPath());
	}

	public void setProject(Edition2 edition) {
		this.project = edition;
	}

	public Edition2 getProject() {
		return project;
	}

	/** Forgets the current project before another is chosen. */
	public void reset() {
		project = null;
	}

	public void putSecurity(String key, ProjectSecurity security) {
		if (security == null) {
			securities.remove(key);
		} else {
			securities.put(key, security);
		}
	}

	public ProjectSecurity getSecurity(String key) {
		return securities.get(key);
	}

	public Path resolveOutputPath(Edition2 edition, boolean create) {
		// Example: an edition without its own output folder, named "Site A", maps to site_a under
		// the output root.
		Path p = edition.getOutputDir() != null ? edition.getOutputDir() : getOutputRoot().resolve(normalize(edition.getName()));
		if (create) {
			FileOps.createDirectories(p);
		}
		return p;
	}

	public String getOutputPath(Edition2 edition) {
		// A stored export.dir overrides the per-edition folder for every edition alike.
		return get("export.dir", resolveOutputPath(edition, false).toString());
	}

	public Path getDefaultInstallationTarget(Edition2 edition, boolean create) {
		Path p = edition != null && edition.getAppInstallPath() != null ? edition.getAppInstallPath() : Paths.get(getInstallDir());
		if (create) {
			FileOps.createDirectories(p);
		}
		return p;
	}

	public String getDefaultProjectName() {
		return get("project.name", getAppName());
	}

	public void setProjectName(String name) {
		putString("project.name", name);
	}

	public boolean isNameLocked() {
		return flag("project.name" + LOCKED, false);
	}

	public String getProjectLocation() {
		return get("project.location", ProjectProperty.PROJECT_PATH.getKey());
	}

	public void setProjectLocation(String location) {
		putString("project.location", location);
	}

	public boolean usesDefaultLocation(Edition2 edition) {
		// The location counts as the default only while the stored text equals the PROJECT_PATH
		// key exactly, and that key is also what an unset location returns.
		return ProjectProperty.PROJECT_PATH.getKey().equals(getProjectLocation());
	}

	public boolean isLocationLocked() {
		return flag("project.location" + LOCKED, false);
	}

	public boolean isOverwriteWarningEnabled() {
		return flag("overwrite.warning" + ENABLED, true);
	}

	public String getDefaultDirectory() {
		return get("project.dir", getOutputRoot().toString());
	}

	/** The project's folder: under its own id in the output folder, or under the folder given. */
	public Path resolveLocation(Edition2 edition, boolean create, String dir) {
		// A null dir gives the output root itself. An absolute dir replaces the root entirely,
		// because that is how Path.resolve treats absolute paths.
		Path p = getOutputRoot().resolve(dir == null ? "" : dir);
		if (create) {
			FileOps.createDirectories(p);
		}
		return p;
	}

	public Path getProjectRoot() {
		return getOutputRoot();
	}

	public List<Path> getProjectList() {
		List<Path> projects = new java.util.ArrayList<>();
		String list = get("project.list", "");
		// Uses the same ";"-separated format as getList, with empty pieces skipped.
		for (String p : list.split(LIST_SEPARATOR)) {
			if (!p.isEmpty()) {
				projects.add(Paths.get(p));
			}
		}
		return projects;
	}

	/** The folder backups of the secondary data go to; null while none is set. */
	public Path getBackupDirectory() {
		String dir = get("backup.dir", "");
		return dir.isEmpty() ? null : Paths.get(dir);
	}

	public String getSummary() {
		// Example: "App 1.0 [home, home/output, home/data]" for an installation where no folder
		// has been overridden.
		return getDisplayLabel() + " [" + getHomeDir() + ", " + getOutputRoot() + ", " + getDataDirectory() + "]";
	}

	public String getDatabasePath() {
		return get("database.path", getDataDirectory().resolve("database").toString());
	}

	public String getFolder(Collection2 collection) {
		return get("folder", collection == null ? "" : collection.getName());
	}

	public void setFolder(String folder) {
		putString("folder", folder);
	}

	public Path getDataPath(Collection2 collection) {
		// A collection's own data folder is used unless folder.overridden is set. Otherwise the
		// stored folder is resolved under the data folder, and an unset folder yields the data
		// folder itself, since resolving an empty path returns the base path.
		if (!isFolderOverridden() && collection != null && collection.getDataDirectory() != null) {
			return collection.getDataDirectory();
		}
		return getDataDirectory().resolve(get("folder", ""));
	}

	public Path getInstallDirectory(Collection2 collection, boolean create) {
		Path p = collection != null && collection.getDirectory() != null ? collection.getDirectory() : Paths.get(getInstallDir());
		if (create) {
			FileOps.createDirectories(p);
		}
		return p;
	}

	/** Makes the folders of the collection that the settings name. */
	public void apply(Collection2 collection) {
		// Uses the same choice as getDataPath, so the folder made here is the one later reads and
		// writes go to.
		FileOps.createDirectories(getDataPath(collection));
	}
}
