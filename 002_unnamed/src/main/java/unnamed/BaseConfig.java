package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.StringJoiner;

/** The installation and user settings as the second part of the program reads them, kept by {@link AppServices}. */
public class BaseConfig {

	/**
	 * The one instance; every static accessor below returns it.
	 */
	private static final BaseConfig INSTANCE = new BaseConfig();

	protected BaseConfig() {
	}

	public static BaseConfig getInstance() {
		return INSTANCE;
	}

	public static BaseConfig current() {
		return INSTANCE;
	}

	public static BaseConfig getDefault() {
		return INSTANCE;
	}

	public static BaseConfig get() {
		return INSTANCE;
	}

	private static AppServices services() {
		return AppServices.getInstance();
	}

	/**
	 * One store per configuration, so the shared instance gives the whole program the same one.
	 */
	private final ProfileStore profileStore = new ProfileStore();

	/** The user's colours and walking speeds, shared by the whole program. */
	public ProfileStore getProfileStore() {
		return profileStore;
	}

	public ProfileStore getProfile() {
		return profileStore;
	}

	public static String getLanguageSetting() {
		return AppServices.getLanguage();
	}

	public static void setLanguageSetting(String language) {
		AppServices.setLanguage(language);
	}

	public static String getPlatform() {
		return OutputDirs.getPlatformTag();
	}

	public static String normalize(String name) {
		return AppServices.normalize(name);
	}

	/** Keeps the name of the chosen theme. */
	public static void saveThemeName(String theme) {
		OutputDirs.saveThemeName(theme);
	}

	/** The folder new files and folders are made under. */
	public Path baseDirectory() {
		return services().getOutputRoot();
	}

	public Path getDataPath() {
		return services().getDataDirectory();
	}

	/** The folder of the location's data, or the folder new files are made under when it has none. */
	public Path getPath(Location location) {
		// A null location, or one without a data path, falls back to baseDirectory.
		Path data = location == null ? null : location.getDataPath();
		return data != null ? data : baseDirectory();
	}

	/** The name of the user the program runs for. */
	public String getUserName() {
		// Null when the user.name property is unset. getUserId reads the same property.
		return System.getProperty("user.name");
	}

	public String getName() {
		return services().getDisplayName();
	}

	/** The name the program is shown under. */
	public String getDisplayName() {
		return services().getDisplayName();
	}

	/** The values of a list setting. */
	public java.util.List<String> getStringList(String key) {
		return services().getList(key);
	}

	/** The folder documents are exported to unless they name one. */
	public Path getTargetFolder() {
		return baseDirectory();
	}

	/** How exported files are named; empty for their own names. */
	public String getNamingConvention() {
		return services().getString("naming.convention", "");
	}

	/** The name new files get unless the user gives one. */
	public String getPreferredName() {
		return services().getDefaultProjectName();
	}

	/** The program that writes the files, as they record it. */
	public String getApplication() {
		return services().getDisplayLabel();
	}

	/** The user's settings folder, which the configuration files are kept under. */
	public Path getBaseDir() {
		return services().getHomeDir();
	}

	public String getBasePathString() {
		return getBaseDir().toString();
	}

	public String getBaseDirString() {
		// Ends with the platform separator, so a file name can be appended directly.
		return getBaseDir().toString() + File.separator;
	}

	public String describeLocation(Location location) {
		// A null location gives empty text.
		return location == null ? "" : location.describe(true);
	}

	/** The Java version, system, memory and processors, on one line. */
	public String getRuntimeInfo() {
		StringJoiner text = new StringJoiner(", ");
		// Each entry becomes "key: value", joined by ", " in the order of AppState's map.
		AppState.getRuntimeInfo().forEach((key, value) -> text.add(key + ": " + value));
		return text.toString();
	}

	/** The installation folder, ending in a separator, that files of the installation are named under. */
	public String getInstallPath() {
		return getRootPath() + File.separator;
	}

	/** Whether the program needs a licence to run: every installation does. */
	public boolean isLicenseRequired() {
		return true;
	}

	/** Writes the settings back; false when they cannot be written. */
	public boolean release() {
		return services().save();
	}

	public String getRootPath() {
		return services().getInstallDir();
	}

	/** The folder of the files the program ships (web pages, help). */
	public Path getStaticPath() {
		// Under the installation folder: /opt/app gives /opt/app/static.
		return Paths.get(getRootPath(), "static");
	}

	public String getUserId() {
		return System.getProperty("user.name");
	}

	public String getVersion() {
		return services().getAppVersion();
	}

	public String getFallbackName() {
		return services().getFallbackName();
	}

	/** The folder, under the output folder when relative; created when asked. */
	public String resolvePath(String dir, boolean create) {
		// The path is returned as text whether or not create was asked for.
		Path p = OutputDirs.resolve(Paths.get(dir));
		if (create) {
			FileOps.createDirectories(p);
		}
		return p.toString();
	}

	/** Reads the settings again. */
	public void refresh() {
		services().reload();
	}
	/** Opens a section of a report with its title. */
	public void writeHeader(Renderable section, java.io.PrintWriter out) {
		// The title in brackets, as in "[Memory]".
		out.println("[" + section.getTitle() + "]");
	}

	/** Closes a section of a report with an empty line. */
	public void writeFooter(Renderable section, java.io.PrintWriter out) {
		out.println();
	}
}
