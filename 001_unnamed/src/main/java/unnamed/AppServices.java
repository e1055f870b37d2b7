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
import java.util.Properties;

/**
 * The settings of the installation and the user: folders, names, language and the switches an administrator
 * may lock. They are kept in settings.properties in the program's home folder (system property app.home,
 * else .app in the user's home).
 */
public class AppServices extends OutputDirs {

	private static final String FILE = "settings.properties";
	private static final String LOCKED = ".locked";
	private static final String ENABLED = ".enabled";
	private static final String LIST_SEPARATOR = ";";

	private static volatile AppServices instance;

	private final Properties settings = new Properties();
	private final Path homeDir;
	private volatile Class<?> launcherClass;
	private volatile boolean warning;
	private volatile AppInfo license;

	protected AppServices(Path homeDir) {
		this.homeDir = homeDir;
		loadSettings();
	}

	public static synchronized AppServices getInstance() {
		if (instance == null) {
			String home = System.getProperty("app.home");
			instance = new AppServices(home != null ? Paths.get(home) : Paths.get(System.getProperty("user.home"), ".app"));
		}
		return instance;
	}

	public static AppServices getCurrent() {
		return getInstance();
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
		return Boolean.parseBoolean(settings.getProperty(key, Boolean.toString(fallback)));
	}

	public synchronized void putString(String key, String value) {
		if (value == null) {
			settings.remove(key);
		} else {
			settings.setProperty(key, value);
		}
	}

	public void putList(String key, List<?> values) {
		StringBuilder sb = new StringBuilder();
		for (Object v : values) {
			if (sb.length() > 0) {
				sb.append(LIST_SEPARATOR);
			}
			sb.append(v);
		}
		putString(key, sb.toString());
	}

	public void setPathKey(Path path, String key) {
		putString(key, path == null ? null : path.toString());
	}

	public final synchronized void loadSettings() {
		Path file = homeDir.resolve(FILE);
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
		Class<?> c = launcherClass != null ? launcherClass : AppServices.class;
		return c.getPackage();
	}

	public String getAppName() {
		String title = mainPackage() == null ? null : mainPackage().getImplementationTitle();
		return get("app.name", title != null ? title : "");
	}

	public String getAppVersion() {
		String v = mainPackage() == null ? null : mainPackage().getImplementationVersion();
		return get("app.version", v != null ? v : "");
	}

	public String getPackageName() {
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

	public String getSecondaryPath() {
		return get("secondary.path", "");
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
}
